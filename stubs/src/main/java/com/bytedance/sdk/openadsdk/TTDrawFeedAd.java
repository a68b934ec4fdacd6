// Stand-in for the CSJ/Pangle ad SDK's TTDrawFeedAd (full-screen draw feed ad).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTDrawFeedAd extends TTFeedAd {
    TTDrawFeedAd(Context context, AdSlot slot) {
        super(context, slot);
    }
}
