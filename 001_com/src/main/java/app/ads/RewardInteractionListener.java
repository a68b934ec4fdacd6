/*
 * Tracks one reward-video showing and turns it into a single AdCallback result when the ad closes:
 * onSuccess if a valid reward arrived first, otherwise onFail(2). Each arrived reward is logged
 * and reported through RewardReporter, valid or not, using the mediation manager of the ad
 * currently stored on the AdManager. The callback and manager are read from the
 * RewardVideoLoadListener that created it.
 */
package app.ads;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.weltetor.app.common.net.bean.RewardBundleModel;
import com.weltetor.sdk.common.bean.WelteTorAdTypeBean;

import logging.AppLogger;

import adreport.RewardReporter;

/**
 * 激励视频交互监听器
 * 处理激励视频播放过程中的所有事件
 */
public class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
    
    private final RewardVideoLoadListener loadListener;
    /**
     * Set only by a valid onRewardArrived and never reset; a new listener is made for each cached
     * ad, so it covers one showing.
     */
    private boolean rewarded = false; // 标记是否已获得奖励
    
    public RewardInteractionListener(RewardVideoLoadListener loadListener) {
        this.loadListener = loadListener;
    }
    
    @Override
    public void onAdShow() {
        // 广告展示
    }
    
    @Override
    public void onAdVideoBarClick() {
        // 点击广告跳转
    }
    
    @Override
    public void onAdClose() {
        // 广告关闭，判断是否已获得奖励
        if (loadListener.callback != null) {
            // The result depends only on whether a valid reward arrived before the close; with a
            // null callback the close is ignored.
            if (rewarded) {
                // 已获得有效奖励，回调成功
                loadListener.callback.onSuccess();
            } else {
                // 未获得有效奖励，回调失败
                loadListener.callback.onFail(2);
            }
        }
    }
    
    @Override
    public void onVideoComplete() {
        // 视频播放完成
    }
    
    @Override
    public void onVideoError() {
    }
    
    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
    }
    
    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        // 奖励到账回调
        RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);
        
        AppLogger.info("tester",
                "onRewardArrived " +
                        "\n奖励是否有效：" + isRewardValid +
                        "\n奖励类型：" + rewardType +
                        "\n奖励名称：" + rewardBundleModel.getRewardName() +
                        "\n奖励数量：" + rewardBundleModel.getRewardAmount() +
                        "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose()
        );
        
        // Reporting runs before the validity check, so invalid rewards are reported too, and it
        // uses whichever ad AdManager stores at that moment.
        RewardReporter.report(loadListener.adManager.getRewardVideoAd().getMediationManager(), rewardBundleModel.getRewardPropose(), WelteTorAdTypeBean.AD_TYPE_REWARD_VIDEO, "激励视频1");
        
        if (isRewardValid == false) {
            return;
        }
        
        // 标记已获得奖励
        rewarded = true;
    }
    
    @Override
    public void onSkippedVideo() {
    }
}
