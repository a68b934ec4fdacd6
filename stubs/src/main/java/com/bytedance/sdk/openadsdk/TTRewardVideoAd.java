// Stand-in for the CSJ/Pangle ad SDK's TTRewardVideoAd: showing it plays out TTAdSdk.outcome.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;

public class TTRewardVideoAd {
    /** Keys of the onRewardArrived extra bundle: String name, int amount, float proposed share. */
    public static final String REWARD_EXTRA_KEY_REWARD_NAME = "reward_extra_key_reward_name";
    public static final String REWARD_EXTRA_KEY_REWARD_AMOUNT = "reward_extra_key_reward_amount";
    public static final String REWARD_EXTRA_KEY_REWARD_PROPOSE = "reward_extra_key_reward_propose";

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);

        void onSkippedVideo();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
    }

    private final MediationRewardManager mediationManager;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd() {
        mediationManager = new MediationRewardManager(new MediationAdEcpmInfo(TTAdSdk.ecpm));
    }

    public MediationRewardManager getMediationManager() {
        return mediationManager;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * No video is shown, unlike the SDK: the outcome is read when this is called and the callbacks
     * posted to the main thread act it out, so changing TTAdSdk.outcome afterwards does not change
     * this showing; the activity is ignored.
     */
    public void showRewardVideoAd(Activity activity) {
        TTAdSdk.Outcome outcome = TTAdSdk.outcome;
        TTAdSdk.post(() -> {
            if (listener == null) return;
            listener.onAdShow();
            switch (outcome) {
                case VIDEO_ERROR:
                    listener.onVideoError();
                    return;
                case SKIPPED:
                    listener.onSkippedVideo();
                    break;
                case CLOSED_EARLY:
                    break;
                default:
                    listener.onVideoComplete();
                    Bundle extra = new Bundle();
                    extra.putString(REWARD_EXTRA_KEY_REWARD_NAME, TTAdSdk.rewardName);
                    extra.putInt(REWARD_EXTRA_KEY_REWARD_AMOUNT, TTAdSdk.rewardAmount);
                    extra.putFloat(REWARD_EXTRA_KEY_REWARD_PROPOSE, TTAdSdk.rewardPropose);
                    boolean valid = outcome != TTAdSdk.Outcome.REWARD_INVALID;
                    listener.onRewardVerify(valid, TTAdSdk.rewardAmount, TTAdSdk.rewardName, 0, "");
                    listener.onRewardArrived(valid, 0, extra);
            }
            listener.onAdClose();
        });
    }
}
