// Stand-in for the CSJ/Pangle ad SDK's TTFeedAd: an express feed ad that renders a plain ad view.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

public class TTFeedAd {
    private final Context context;
    private final AdSlot slot;
    private final MediationNativeManager mediationManager = new MediationNativeManager();
    private MediationExpressRenderListener renderListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private View adView;
    private boolean destroyed;

    TTFeedAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public MediationNativeManager getMediationManager() {
        return mediationManager;
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        renderListener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public View getAdView() {
        return adView;
    }

    /** Renders the ad view, then reports it shown; RENDER_FAIL reports a render failure instead. */
    public void render() {
        TTAdSdk.post(() -> {
            if (destroyed || renderListener == null) return;
            if (TTAdSdk.outcome == TTAdSdk.Outcome.RENDER_FAIL) {
                renderListener.onRenderFail(null, "render failed", TTAdSdk.errorCode);
                return;
            }
            // Unlike the SDK's rendered creative, the ad view here is a plain TextView showing the
            // slot's code id, and nothing ever calls onAdClick or the dislike callback.
            TextView view = new TextView(context);
            view.setText("广告 " + slot.getCodeId());
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.DKGRAY);
            view.setTextColor(Color.WHITE);
            adView = view;
            renderListener.onRenderSuccess(view, -1, -2, true);
            renderListener.onAdShow();
        });
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
        destroyed = true;
        adView = null;
    }
}
