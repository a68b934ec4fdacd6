/*
 * Copies the reward name, amount and propose value out of an ad SDK extra Bundle into final fields
 * once, at construction. The getters only return those copies.
 */
package com.weltetor.app.common.net.bean;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/** Reads the ad SDK's onRewardArrived extra Bundle. */
public class RewardBundleModel {
    private final String rewardName;
    private final int rewardAmount;
    private final float rewardPropose;

    public RewardBundleModel(Bundle extraInfo) {
        // A missing name becomes the empty string. A missing amount or propose value falls back to
        // the Bundle defaults, 0 and 0.0f.
        rewardName = extraInfo.getString(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_NAME, "");
        rewardAmount = extraInfo.getInt(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_AMOUNT);
        rewardPropose = extraInfo.getFloat(TTRewardVideoAd.REWARD_EXTRA_KEY_REWARD_PROPOSE);
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public float getRewardPropose() {
        return rewardPropose;
    }
}
