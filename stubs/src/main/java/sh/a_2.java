// Stand-in for MagicIndicator's CommonNavigatorAdapter (the callers' obfuscated name sh.a_2).
package sh;

import android.content.Context;

public abstract class a_2 {
    /** The number of titles. */
    public abstract int a();

    /** The indicator drawn over the titles. */
    public abstract c b(Context context);

    /** The title view at index. */
    public abstract d_2 c(Context context, int index);
}
