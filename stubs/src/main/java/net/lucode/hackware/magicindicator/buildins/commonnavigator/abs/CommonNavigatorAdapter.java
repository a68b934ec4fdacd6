// Stand-in for MagicIndicator's CommonNavigatorAdapter.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {
    /** The number of titles. */
    public abstract int getCount();

    /** The indicator drawn over the titles. */
    public abstract IPagerIndicator getIndicator(Context context);

    /** The title view at index. */
    public abstract IPagerTitleView getTitleView(Context context, int index);
}
