// Stand-in for the CSJ/Pangle ad SDK entry point; its static settings choose how the next ads load and play.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.mediation.IMediationManager;

import java.util.ArrayList;
import java.util.List;

public final class TTAdSdk {
    /**
     * What the next load / show does (REWARD_INVALID: watched to the end, the reward marked invalid).
     * Draw and feed ads use LOAD_ERROR, NO_FILL and RENDER_FAIL.
     */
    public enum Outcome { REWARDED, REWARD_INVALID, CLOSED_EARLY, SKIPPED, VIDEO_ERROR, LOAD_ERROR, NO_FILL, RENDER_FAIL }

    public static Outcome outcome;
    public static int errorCode;
    public static String errorMsg;
    public static String ecpm;
    public static String rewardName;
    public static int rewardAmount;
    public static float rewardPropose;
    /** Every slot asked for, in order. */
    public static final List<AdSlot> requests = new ArrayList<>();

    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static final IMediationManager MEDIATION_MANAGER = new IMediationManager();

    static {
        reset();
    }

    private TTAdSdk() {
    }

    /** Back to a filled ad watched to the end and rewarded. */
    public static void reset() {
        outcome = Outcome.REWARDED;
        errorCode = 20005;
        errorMsg = "no ad filled";
        ecpm = "100.00";
        rewardName = "金币";
        rewardAmount = 1;
        rewardPropose = 1f;
        requests.clear();
        MEDIATION_MANAGER.preloads.clear();
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    public static IMediationManager getMediationManager() {
        return MEDIATION_MANAGER;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
