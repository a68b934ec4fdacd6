// Stand-in for MagicIndicator's pager indicator interface (the callers' obfuscated name sh.c).
package sh;

import android.graphics.Rect;

import java.util.List;

public interface c {
    /** The title views' bounds in the navigator, after each layout. */
    void onTitlePositions(List<Rect> titles);

    /** The pager shows page position, moved by offset (0..1) toward the next page. */
    void onPageScrolled(int position, float offset);
}
