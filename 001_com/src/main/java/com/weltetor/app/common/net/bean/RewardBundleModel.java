package com.weltetor.app.common.net.bean;

import android.os.Bundle;

/** Reads the ad SDK's onRewardArrived extra Bundle; the ad stand-in fills it under these keys. */
public class RewardBundleModel {
    public static final String KEY_REWARD_NAME = "reward_extra_key_reward_name";
    public static final String KEY_REWARD_AMOUNT = "reward_extra_key_reward_amount";
    public static final String KEY_REWARD_PROPOSE = "reward_extra_key_reward_propose";

    private final String rewardName;
    private final int rewardAmount;
    private final float rewardPropose;

    public RewardBundleModel(Bundle extraInfo) {
        rewardName = extraInfo.getString(KEY_REWARD_NAME, "");
        rewardAmount = extraInfo.getInt(KEY_REWARD_AMOUNT);
        rewardPropose = extraInfo.getFloat(KEY_REWARD_PROPOSE);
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
