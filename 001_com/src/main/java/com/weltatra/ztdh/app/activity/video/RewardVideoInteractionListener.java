/*
 * Reacts to the events of one shown unlock ad by reading and writing the reward flag on the drama
 * detail activity, which it reaches through the load listener's unlock listener. onRewardArrived
 * stores the SDK's validity verdict in that flag, and the close and skip handlers read it to pick
 * the result they pass on and the episode the widget moves to. A missing reward or a playback
 * error is logged and recorded in the crash reporter as a caught exception. The skipped field
 * belongs to one ad, so each shown ad gets its own instance from the load listener.
 */
package com.weltatra.ztdh.app.activity.video;

import android.os.Bundle;

import com.bytedance.sdk.djx.DJXRewardAdResult;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import com.weltetor.app.common.net.bean.RewardBundleModel;
import com.weltetor.sdk.common.bean.WelteTorAdTypeBean;

import logging.AppLogger;
import util.EventReporter;

import adreport.RewardReporter;

/**
 * Handles one shown unlock ad. onRewardArrived, onAdClose, onSkippedVideo and onVideoError each
 * pass a result to the drama SDK callback, so that callback can get more than one result for the
 * same ad. The close that follows a skip passes none: onSkippedVideo has already handled the ad.
 */
public class RewardVideoInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
    /**
     * The ad passed in at load time, used to read the shown eCPM and the mediation manager for
     * reward reporting.
     */
    public final TTRewardVideoAd ad;
    /**
     * Holds the ad id and the SDK callback, and through its unlock listener the activity whose
     * fields these handlers read and change.
     */
    public final RewardVideoLoadListener loadListener;
    /**
     * Set by onSkippedVideo. Once it is true, onAdClose returns at once, so a skipped ad does not
     * move the widget a second time.
     */
    private boolean skipped;

    public RewardVideoInteractionListener(RewardVideoLoadListener loadListener, TTRewardVideoAd ad) {
        this.loadListener = loadListener;
        this.ad = ad;
    }

    @Override
    public void onAdShow() {
        // Passes the eCPM of the ad just shown to the drama SDK callback.
        this.loadListener.callback.onShow(this.ad.getMediationManager().getShowEcpm().getEcpm());
    }

    @Override
    public void onAdVideoBarClick() {
    }

    @Override
    public void onAdClose() {
        if (skipped) return;
        // The flag read as activity.rewardArrived is the one onRewardArrived sets to rewardValid. Here
        // it tells whether a valid reward arrived before the ad closed.
        System.err.println("--------------------广告播放完成, isRewardArrived=" + this.loadListener.unlockListener.activity.rewardArrived);

        // A missing reward is only logged and stored as crash-report data here. Errors while
        // reporting are caught, so the result below still reaches the SDK.
        if (!this.loadListener.unlockListener.activity.rewardArrived) {
            AppLogger.debug("广告测试", "onAdClose: isRewardArrived is False, 可能原因: 1.用户提前关闭广告 2.广告播放异常 3.奖励验证失败");
            BuglyLog.e("广告测试", "onAdClose: isRewardArrived is False, 可能原因: 1.用户提前关闭广告 2.广告播放异常 3.奖励验证失败");

            try {
                CrashReport.putUserData(null, "ad_close_isRewardArrived", String.valueOf(this.loadListener.unlockListener.activity.rewardArrived));
                CrashReport.putUserData(null, "ad_close_trigger", "onAdClose");
                CrashReport.putUserData(null, "ad_close_adId", this.loadListener.adId != null ? this.loadListener.adId : "未知");
                CrashReport.putUserData(null, "ad_close_timestamp", String.valueOf(System.currentTimeMillis()));

                Exception testException = new Exception("广告关闭但奖励未到达: onAdClose, isRewardArrived=false, adId=" + this.loadListener.adId);
                CrashReport.postCatchedException(testException);
            } catch (Exception e) {
                AppLogger.error("广告测试", "上报广告关闭信息到 Bugly 时出错", e);
            }
        }

        // Passes whatever the flag holds: a close after a valid reward counts as unlocked, and a
        // close without one reports failure.
        this.loadListener.callback.onRewardVerify(new DJXRewardAdResult(this.loadListener.unlockListener.activity.rewardArrived, null));

        // Setting the current index to itself keeps the viewer on the unlocked episode. Without a
        // reward the index steps back one, for example from 5 to 4.
        if (this.loadListener.unlockListener.activity.rewardArrived) {
            this.loadListener.unlockListener.activity.dramaWidget.setCurrentDramaIndex(this.loadListener.unlockListener.activity.dramaWidget.getCurrentDramaIndex());
        } else {
            AppLogger.debug("广告测试", "onAdClose: isRewardArrived is False");
            this.loadListener.unlockListener.activity.dramaWidget.setCurrentDramaIndex(this.loadListener.unlockListener.activity.dramaWidget.getCurrentDramaIndex() - 1);
        }
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onVideoError() {
        // No reward flag is read here. The error is tracked as an event, logged and posted to the
        // crash reporter, and then a failed result goes to the SDK.
        EventReporter.getInstance().track(this.loadListener.unlockListener.activity, "csj_ad_error", new EventReporter.EventBuilder()
                .add("type", "穿山甲短剧解锁视频")
                .add("adId", this.loadListener.adId)
                .add("errorCode", "-300")
                .add("errorMessage", "解锁短剧渲染失败:onVideoError"));

        String errorMsg = "onVideoError: 广告视频播放出错, adId=" + this.loadListener.adId + ", 可能原因: 1.视频渲染失败 2.视频解码失败 3.网络中断 4.SDK内部错误";
        AppLogger.debug("广告测试", errorMsg);
        BuglyLog.e("广告测试", errorMsg);

        CrashReport.putUserData(null, "ad_video_error", "onVideoError");
        CrashReport.putUserData(null, "ad_id", this.loadListener.adId != null ? this.loadListener.adId : "未知");

        Exception bugException = new Exception("广告视频播放失败: onVideoError, adId=" + this.loadListener.adId);
        CrashReport.postCatchedException(bugException);

        System.err.println("--------------------广告error");
        this.loadListener.callback.onRewardVerify(new DJXRewardAdResult(false, null));
        // Returns the widget to the episode and position saved in the play record, then restarts
        // the unlock countdown.
        this.loadListener.unlockListener.activity.dramaWidget.setCurrentDramaIndex(this.loadListener.unlockListener.activity.playRecord.getEpisodeIndex());
        this.loadListener.unlockListener.activity.dramaWidget.seekTo(this.loadListener.unlockListener.activity.playRecord.getPlayDuration());
        this.loadListener.unlockListener.activity.unlockCountdown.startCountdown();
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
    }

    @Override
    public void onRewardArrived(boolean rewardValid, int rewardType, Bundle extraInfo) {
        // Reading the extra bundle and reporting the reward are guarded, so a failure there is
        // only logged.
        try {
            RewardBundleModel rewardInfo = new RewardBundleModel(extraInfo);

            AppLogger.debug("tester", "onRewardArrived \n" +
                    "奖励是否有效：" + rewardValid + "\n" +
                    "奖励类型：" + rewardType + "\n" +
                    "奖励名称：" + rewardInfo.getRewardName() + "\n" +
                    "奖励数量：" + rewardInfo.getRewardAmount() + "\n" +
                    "建议奖励百分比：" + rewardInfo.getRewardPropose());

            if (rewardValid) {
                // Only a valid reward is reported, together with the proposed percentage read from
                // the bundle.
                RewardReporter.report(ad.getMediationManager(), rewardInfo.getRewardPropose(), WelteTorAdTypeBean.AD_TYPE_REWARD_VIDEO, "短剧解锁激励视频");
            }

            // onAdClose and onSkippedVideo later read this flag to choose their result and target
            // episode.
            this.loadListener.unlockListener.activity.rewardArrived = rewardValid;
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        // This sits outside the try, so it runs even if the bundle could not be read. In that case
        // the activity's flag keeps its previous value while the SDK still gets rewardValid.
        this.loadListener.callback.onRewardVerify(new DJXRewardAdResult(rewardValid, null));
    }

    @Override
    public void onSkippedVideo() {
        // Set before anything else so that the close following a skip returns early.
        skipped = true;
        System.err.println("------------------跳过广告, isRewardArrived=" + this.loadListener.unlockListener.activity.rewardArrived);

        String skipMsg = "onSkippedVideo: 用户跳过广告, isRewardArrived=" + this.loadListener.unlockListener.activity.rewardArrived + ", 如果 isRewardArrived 为 false，表示用户跳过时奖励未到达";
        AppLogger.debug("广告测试", skipMsg);
        BuglyLog.e("广告测试", skipMsg);

        try {
            CrashReport.putUserData(null, "skip_video_isRewardArrived", String.valueOf(this.loadListener.unlockListener.activity.rewardArrived));
            CrashReport.putUserData(null, "skip_video_trigger", "onSkippedVideo");
            CrashReport.putUserData(null, "skip_video_adId", this.loadListener.adId != null ? this.loadListener.adId : "未知");
            CrashReport.putUserData(null, "skip_video_timestamp", String.valueOf(System.currentTimeMillis()));
            
            // Only a skip without a reward is posted as a caught exception. The user data above is
            // stored either way.
            if (!this.loadListener.unlockListener.activity.rewardArrived) {
                Exception bugException = new Exception("用户跳过广告但奖励未到达: onSkippedVideo, isRewardArrived=false, adId=" + this.loadListener.adId);
                CrashReport.postCatchedException(bugException);
            }
        } catch (Exception e) {
            AppLogger.error("广告测试", "上报跳过广告信息到 Bugly 时出错", e);
        }

        // The result passed on depends on whether onRewardArrived had already stored a valid
        // reward when the skip happened.
        this.loadListener.callback.onRewardVerify(new DJXRewardAdResult(this.loadListener.unlockListener.activity.rewardArrived, null));
        
        // With a reward, the current episode is kept. Without one, the widget goes back to the
        // play record's episode and position, unlike onAdClose, which steps back one index.
        if (this.loadListener.unlockListener.activity.rewardArrived) {
            this.loadListener.unlockListener.activity.dramaWidget.setCurrentDramaIndex(this.loadListener.unlockListener.activity.dramaWidget.getCurrentDramaIndex());
        } else {
            this.loadListener.unlockListener.activity.dramaWidget.setCurrentDramaIndex(this.loadListener.unlockListener.activity.playRecord.getEpisodeIndex());
            this.loadListener.unlockListener.activity.dramaWidget.seekTo(this.loadListener.unlockListener.activity.playRecord.getPlayDuration());
        }
    }
}
