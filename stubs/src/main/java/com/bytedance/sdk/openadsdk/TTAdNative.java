// Stand-in for the CSJ/Pangle ad SDK's TTAdNative: loads reward, draw-feed and feed ads per TTAdSdk.outcome.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String msg);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * Nothing is fetched, unlike the SDK: each load here records the slot in TTAdSdk.requests and
     * posts its answer to the main thread, onError for LOAD_ERROR, an empty list for NO_FILL in
     * the feed loads, else new ads.
     */
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        TTAdSdk.requests.add(slot);
        TTAdSdk.post(() -> {
            if (TTAdSdk.outcome == TTAdSdk.Outcome.LOAD_ERROR) {
                listener.onError(TTAdSdk.errorCode, TTAdSdk.errorMsg);
                return;
            }
            TTRewardVideoAd ad = new TTRewardVideoAd();
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        TTAdSdk.requests.add(slot);
        TTAdSdk.post(() -> {
            if (TTAdSdk.outcome == TTAdSdk.Outcome.LOAD_ERROR) {
                listener.onError(TTAdSdk.errorCode, TTAdSdk.errorMsg);
                return;
            }
            List<TTDrawFeedAd> ads = new ArrayList<>();
            for (int i = 0; TTAdSdk.outcome != TTAdSdk.Outcome.NO_FILL && i < slot.getAdCount(); i++) {
                ads.add(new TTDrawFeedAd(context, slot));
            }
            listener.onDrawFeedAdLoad(ads);
        });
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        TTAdSdk.requests.add(slot);
        TTAdSdk.post(() -> {
            if (TTAdSdk.outcome == TTAdSdk.Outcome.LOAD_ERROR) {
                listener.onError(TTAdSdk.errorCode, TTAdSdk.errorMsg);
                return;
            }
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; TTAdSdk.outcome != TTAdSdk.Outcome.NO_FILL && i < slot.getAdCount(); i++) {
                ads.add(new TTFeedAd(context, slot));
            }
            listener.onFeedAdLoad(ads);
        });
    }
}
