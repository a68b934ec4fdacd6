/*
 * A custom page handed to the drama SDK between episodes. Each time the page is selected, it
 * blocks skipping and requests one Draw feed ad sized to the parent view, then renders it into its
 * own FrameLayout. Skipping is allowed again MIN_SHOW_MS after the ad shows, or at once on any
 * load or render failure.
 */
package com.weltatra.ztdh.app.view;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.djx.IDJXCustomView;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.tencent.mmkv.MMKV;

import java.util.List;

import config.AdConfigKeys;
import logging.AppLogger;
import prefs.PrefsReader;

/**
 * 短剧详情里插在两集之间的 Draw 信息流广告页：页面出现时加载并渲染一条广告，
 * 展示满 {@link #MIN_SHOW_MS} 毫秒后才允许划走。
 */
public class ShortVideoAdDrawView implements IDJXCustomView {
    /**
     * Passed to AdConfigKeys.getAdId within the ad group to pick the code id from the reward-ad
     * config read from MMKV.
     */
    public static final String KEY_DRAW_AD = "draw_video";
    public static final long MIN_SHOW_MS = 5000;

    /** 广告事件，index 为广告前一集的集数 */
    public static class OnAdEventListener {
        /**
         * The default only logs; a subclass can override it to react to failures.
         */
        public void onAdError(int index, int errorCode, String errorMsg) {
            AppLogger.error("ShortVideoAdDrawView", "draw ad error " + index + ": " + errorCode + ", " + errorMsg);
        }
    }

    /** 是否可以划走广告页 */
    public interface DrawAdListener {
        void onCanSkip(boolean canSkip);
    }

    /**
     * Used only for its context and its current size.
     */
    private final View parent;
    private final FrameLayout container;
    private final TTAdNative adNative;
    private final OnAdEventListener eventListener;
    private final DrawAdListener drawListener;

    public ShortVideoAdDrawView(View parent, TTAdNative adNative, OnAdEventListener eventListener, DrawAdListener drawListener) {
        this.parent = parent;
        // One container for the life of this view; each rendered ad replaces its children.
        this.container = new FrameLayout(parent.getContext());
        this.adNative = adNative;
        this.eventListener = eventListener;
        this.drawListener = drawListener;
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void onSelected(int index) {
        // Skipping is blocked first, so the page cannot be swiped away while the ad loads.
        drawListener.onCanSkip(false);
        // Width and height are read at selection time and are 0 if the parent has not been laid
        // out yet.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(AdConfigKeys.getAdId(AdConfigKeys.GROUP_AD, KEY_DRAW_AD, PrefsReader.getRewardAdConfig(MMKV.defaultMMKV())))
                .setImageAcceptedSize(parent.getWidth(), parent.getHeight())
                .setAdCount(1)
                .build();
        adNative.loadDrawFeedAd(slot, new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                fail(index, code, msg);
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                // A null or empty result counts as a failure with code -1, so the page does not
                // stay locked.
                if (ads == null || ads.isEmpty()) {
                    fail(index, -1, "no ad");
                    return;
                }
                TTDrawFeedAd ad = ads.get(0);
                ad.setExpressRenderListener(new MediationExpressRenderListener() {
                    @Override
                    public void onAdClick() {
                    }

                    @Override
                    public void onAdShow() {
                        // The delay starts when the ad shows, not when it loads, so an ad shown 1
                        // s after selection unlocks about 6 s after selection.
                        container.postDelayed(() -> drawListener.onCanSkip(true), MIN_SHOW_MS);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        fail(index, code, msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                        // Removes any earlier ad view so the container holds a single ad.
                        container.removeAllViews();
                        container.addView(view);
                    }
                });
                ad.render();
            }
        });
    }

    private void fail(int index, int code, String msg) {
        // Unlocks before reporting, so a failed ad never blocks the swipe.
        drawListener.onCanSkip(true);
        eventListener.onAdError(index, code, msg);
    }
}
