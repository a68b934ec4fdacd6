/*
 * Receives the load result of the unlock ad requested for the drama SDK. When the ad loads, it
 * hides the loading dialog, attaches a new interaction listener and shows the ad on the detail
 * activity. When loading fails, it reports the error, passes a failed result to the SDK callback
 * and returns the viewer to the recorded episode.
 */
package com.weltatra.ztdh.app.activity.video;

import com.bytedance.sdk.djx.DJXRewardAdResult;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import dialog.LoadingDialog;

import util.EventReporter;

public class RewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {
    public final String adId;
    public final CSJShortVideoDetailActivity.DramaUnlockListener unlockListener;
    public final IDJXDramaUnlockListener.CustomAdCallback callback;

    public RewardVideoLoadListener(CSJShortVideoDetailActivity.DramaUnlockListener unlockListener, String adId, IDJXDramaUnlockListener.CustomAdCallback callback) {
        this.unlockListener = unlockListener;
        this.adId = adId;
        this.callback = callback;
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
        LoadingDialog.dismiss();

        // The interaction listener is attached before the ad is shown, so it is in place for the
        // ad's events.
        rewardVideoAd.setRewardAdInteractionListener(new RewardVideoInteractionListener(this, rewardVideoAd));
        rewardVideoAd.showRewardVideoAd(this.unlockListener.activity);
    }

    /**
     * Both cache callbacks only hide the loading dialog; showing the ad happens in
     * onRewardVideoAdLoad.
     */
    @Override
    public void onRewardVideoCached() {
        LoadingDialog.dismiss();
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd rewardVideoAd) {
        LoadingDialog.dismiss();
    }

    @Override
    public void onError(int code, String msg) {
        LoadingDialog.dismiss();

        EventReporter.getInstance().track(this.unlockListener.activity, "csj_ad_error", new EventReporter.EventBuilder()
                .add("type", "穿山甲短剧解锁视频")
                .add("adId", this.adId)
                .add("errorCode", String.valueOf(code))
                .add("errorMessage", msg));

        // A failed load counts as no reward for the SDK.
        this.callback.onRewardVerify(new DJXRewardAdResult(false, null));
        // Unlike onVideoError, only the episode index is reset here, with no seek, before the
        // unlock countdown restarts.
        this.unlockListener.activity.dramaWidget.setCurrentDramaIndex(this.unlockListener.activity.playRecord.getEpisodeIndex());
        this.unlockListener.activity.unlockCountdown.startCountdown();
    }
}
