// Stand-in for the CSJ/Pangle ad SDK's TTAdDislike (dislike callback holder).
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
