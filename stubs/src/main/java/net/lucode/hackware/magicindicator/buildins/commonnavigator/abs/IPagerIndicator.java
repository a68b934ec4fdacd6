// Stand-in for MagicIndicator's pager indicator interface.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    /** The title views' bounds in the navigator, after each layout. */
    void onTitlePositions(List<Rect> titles);

    /** The pager shows page position, moved by offset (0..1) toward the next page. */
    void onPageScrolled(int position, float offset);
}
