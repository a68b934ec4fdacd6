// Stand-in for the Pangle short-drama SDK's IDJXCustomView: a view the app gives for a draw-ad page.
package com.bytedance.sdk.djx;

import android.view.View;

public interface IDJXCustomView {
    /** The view the widget shows on the ad page. */
    View getView();

    /** The ad page after episode {@code index} came into view. */
    void onSelected(int index);
}
