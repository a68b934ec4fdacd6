/*
 * Handles loads started by the AdCallback reward path of AdManager: a load error becomes
 * onFail(1), a loaded ad is stored on the AdManager, and once the video is cached it is stored
 * again, given a fresh RewardInteractionListener and shown at once on the captured activity.
 */
package app.ads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * 激励视频加载回调处理器
 * 负责处理广告加载成功、失败及缓存完成等事件
 */
public class RewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {
    
    /**
     * Package-private so RewardInteractionListener can read the manager and callback.
     */
    final AdManager adManager;
    final AdManager.AdCallback callback;
    private final Activity activity;
    
    public RewardVideoLoadListener(AdManager adManager, AdManager.AdCallback callback, Activity activity) {
        this.adManager = adManager;
        this.callback = callback;
        this.activity = activity;
    }
    
    @Override
    public void onError(int code, String message) {
        if (callback != null) {
            callback.onFail(1);
        }
    }
    
    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        adManager.setRewardVideoAd(ad);
    }
    
    @Override
    public void onRewardVideoCached() {
    }
    
    @Override
    public void onRewardVideoCached(TTRewardVideoAd ad) {
        // 设置广告实例并注册交互监听器
        adManager.setRewardVideoAd(ad);
        // The listener is set before showing; each cached ad gets a new one, which starts with no
        // reward recorded.
        adManager.getRewardVideoAd().setRewardAdInteractionListener(new RewardInteractionListener(this));
        adManager.getRewardVideoAd().showRewardVideoAd(activity);
    }
}
