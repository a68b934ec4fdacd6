/*
 * Requests ads from the ad SDK through one shared instance: preloading a slot, loadAd for
 * draw-feed, feed and reward-video placements reported through AdCallback, and showRewardAd, which
 * reports through OnAdControlCallback and sends failures to Bugly. Each request builds an AdSlot
 * from the slot id (and, for feeds, the size), most also attach a gromoreExtra JSON holding the
 * device IP, and a listener is handed to the SDK, so results arrive asynchronously. Feed and
 * draw-feed ads render first and enter the caller's container only on render success. The instance
 * keeps the latest draw-feed and reward-video ads in fields that later callbacks read back.
 */
package app.ads;

import ad.IpUtil;
import ad.ViewUtils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.weltatra.ztdh.app.app.AppRuntime;
import com.weltatra.ztdh.app.base.UserDataManager;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.weltetor.app.common.net.bean.RewardBundleModel;
import com.weltetor.app.common.net.bean.UserInfoBean;
import com.weltetor.sdk.interfaces.OnAdControlCallback;

import java.util.ArrayList;
import java.util.List;

import config.AdConfigKeys;

import logging.AppLogger;

import dialog.LoadingDialog;

import account.VipStatusManager;

/**
 * 穿山甲广告管理
 */
public class AdManager {

    /**
     * Most recently loaded draw-feed ad; overwritten by every successful draw load and cleared
     * only by releaseDrawAd.
     */
    private TTDrawFeedAd drawFeedAd;
    /**
     * Most recently stored reward-video ad, written by both showRewardAd and
     * RewardVideoLoadListener; the interaction callbacks read this field rather than their own ad,
     * so a newer load replaces what they see.
     */
    private TTRewardVideoAd rewardVideoAd;

    /**
     * Result contract for loadAd. For draw ads onSuccess fires when the ad is shown; on the
     * AdCallback reward path it fires when the ad closes after a valid reward.
     */
    public interface AdCallback {
        void onSuccess(); // 广告展示或获得奖励后关闭
        void onFail(int failType); // failType: 1-加载/渲染失败, 2-未获得奖励就关闭
    }

    /**
     * Holder idiom: the JVM initializes INSTANCE once, lazily and thread-safely, on the first
     * getInstance call, without explicit locking.
     */
    private static abstract class SingletonHolder {
        private static final AdManager INSTANCE = new AdManager();
    }

    /**
     * Private so getInstance is the only way to reach the instance that owns the ad fields.
     */
    private AdManager() {
    }

    /**
     * Returns the same instance on every call, so the stored draw and reward ads are shared by all
     * callers.
     */
    public static AdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 释放 Draw 视频资源 并置空
     */
    public void releaseDrawAd() {
        // The null check makes repeated calls harmless; nulling the field afterwards stops
        // getDrawFeedAd from handing out a destroyed ad.
        if (drawFeedAd != null) {
            drawFeedAd.destroy();
            drawFeedAd = null;
        }
    }

    /**
     * 👇👇👇 预加载广告
     */
    public void preloadAd(Activity activity, String mCodeId, int width, int height) {
        // Extra payload given to the mediation layer so the request carries the device IP; the
        // feed and showRewardAd builders repeat this step.
        JSONObject gromoreExtraJson = new JSONObject();
        gromoreExtraJson.put("request_ip", IpUtil.getIp());

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId) // 广告位id
                .setImageAcceptedSize(width, height) // 期望原生广告view的 宽，高
                .setAdCount(1) // 请求广告数量
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setVolume(0.7f)
                        .setBidNotify(true)
                        .setExtraObject("gromoreExtra", gromoreExtraJson.toJSONString())
                        .build())
                .build();
        // The preload targets only this one slot id, matching the single-ad slot built above.
        List<String> targetCodeId = new ArrayList<>();
        targetCodeId.add(mCodeId);

        MediationPreloadRequestInfo requestInfo = new MediationPreloadRequestInfo(9, adSlot, targetCodeId);

        // 执行预加载
        List<IMediationPreloadRequestInfo> requestInfos = new ArrayList<>();
        requestInfos.add(requestInfo);
        // The method keeps no reference and passes no listener, so the preload's outcome is not
        // visible to this class.
        TTAdSdk.getMediationManager().preload(activity, requestInfos, 1, 1);
    }

    /**
     * 加载广告
     * @param adType 0-Draw信息流 1-信息流 2-激励视频
     * @param activity Activity
     * @param mCodeId 广告位
     * @param width 广告宽
     * @param height 广告高
     * @param container 广告容器
     * @param callback 回调
     */
    public void loadAd(int adType, Activity activity, String mCodeId, int width, int height, FrameLayout container, AdCallback callback) {
        // Any adType other than 0, 1 or 2 falls through the switch without loading anything or
        // calling callback.
        switch (adType) {
            case 0:
                loadDrawFeedAd(activity, mCodeId, width, height, container, callback);
                break;
            case 1:
                loadFeedAd(activity, mCodeId, width, height, container, callback);
                break;
            case 2:
                loadRewardVideoAdWithCallback(activity, mCodeId, width, height, container, callback);
                break;
        }
    }


    // 👇👇👇 0：Draw信息流
    private void loadDrawFeedAd(Activity activity, String mCodeId, int width, int height, FrameLayout container, AdCallback callback) {
        // 创建Draw信息流广告的AdNative
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(activity);
        JSONObject gromoreExtraJson = new JSONObject();
        gromoreExtraJson.put("request_ip", IpUtil.getIp());
        // Same IP payload as preloadAd, with the ad muted, volume 0.7 and bid notification on.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId) // 广告位id
                .setImageAcceptedSize(width, height) // 期望原生广告view的 宽，高
                .setAdCount(1) // 请求广告数量
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("gromoreExtra", gromoreExtraJson.toJSONString())
                        .setMuted(true)
                        .setVolume(0.7f)
                        .setBidNotify(true)
                        .build())
                .build();

        // Outcomes reach callback as: load error or empty list gives onFail(1), render failure
        // gives onFail(1), and the ad being shown gives onSuccess. If the loaded ad has no
        // mediation manager, render is never called and callback hears nothing.
        adNativeLoader.loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
            /**
             * Draw信息流广告加载失败回调
             */
            @Override
            public void onError(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onFail(1);
                }
                AppLogger.debug("ad", "draw load fail, errCode: " + errCode + ", errMsg: " + errMsg);
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                if (ads != null && ads.size() > 0) {
                    AppLogger.debug("ad", "draw load success");

                    // Only the first ad is used since the slot requests one; the final local keeps
                    // this load's ad for the render listener below.
                    final TTDrawFeedAd loadedAd = ads.get(0);
                    // Stored in the shared field so releaseDrawAd can later destroy it.
                    setDrawFeedAd(loadedAd);

                    //配置Draw信息流广告的监听器
                    if (drawFeedAd == null) {
                        // Given the assignment just above, this only trips when the list's first
                        // element is null, and callback is then not called.
                        AppLogger.warn("ad", "请先加载广告或等待广告加载完毕后再调用show方法");
                        return;
                    }

                    // The listener is attached before render() is called, so the render result is
                    // delivered to it.
                    if (getDrawFeedAd().getMediationManager() != null) {
                        //为Draw信息流广告设置相应的监听器
                        getDrawFeedAd().setExpressRenderListener(new MediationExpressRenderListener() {
                            @Override
                            public void onAdClick() {
                                AppLogger.debug("ad", "feed express click");
                            }

                            @Override
                            public void onAdShow() {
                                // For draw ads success means the ad was shown, not that it was
                                // watched to the end.
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                                AppLogger.debug("ad", "feed express show");
                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                if (callback != null) {
                                    callback.onFail(1);
                                }
                                AppLogger.debug("ad", "feed express render fail, errCode: " + code + ", errMsg: " + msg);
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                                // The view is that of the ad loaded by this call, even when
                                // another draw load has replaced the shared field in between.
                                AppLogger.debug("ad", "feed express render success");
                                //获取Draw信息流广告View
                                if (getDrawFeedAd() != null) {
                                    View adView = loadedAd.getAdView();
                                    // Detaches the view from any earlier parent first, since
                                    // Android throws when adding a view that already has one;
                                    // clearing the container leaves this ad as its only child.
                                    ViewUtils.removeFromParent(adView);
                                    container.removeAllViews();
                                    container.addView(adView);
                                }
                            }
                        });
                        //开始渲染广告
                        getDrawFeedAd().render();
                    }
                } else {
                    // A null or empty list is reported the same way as a load error.
                    if (callback != null) {
                        callback.onFail(1);
                    }
                    AppLogger.debug("ad", "draw load success, but list is null");
                }
            }
        });
    }

    // 👇👇👇 1：信息流
    /**
     * 构建并加载信息流(模版渲染)广告
     */
    private void loadFeedAd(Activity activity, String mCodeId, int width, int height, FrameLayout container, AdCallback callback) {
        //创建原生广告的 AdNative
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(activity);
        // Besides the IP payload, the slot asks for video caching on Wi-Fi only and a min and max
        // video duration of 1000 and 2000, in units defined by the SDK.
        JSONObject gromoreExtraJson = new JSONObject();
        gromoreExtraJson.put("request_ip", IpUtil.getIp());
        //创建广告位实例
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mCodeId)
                .setImageAcceptedSize(width, height)
                .setAdCount(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("gromoreExtra", gromoreExtraJson.toJSONString())
                        .setExtraObject("key_baidu_cache_video_only_wifi", true)
                        .setExtraObject("key_gdt_min_video_duration", 1000)
                        .setExtraObject("key_gdt_max_video_duration", 2000)
                        .build())
                .build();

        adNativeLoader.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                AppLogger.debug("ad", "feed load fail, errCode: " + errCode + ", errMsg: " + errMsg);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> adDataList) {
                if (adDataList != null && adDataList.size() > 0) {
                    AppLogger.debug("ad", "feed load success");
                    // First ad only; held in a final local so the render listener below shows this
                    // exact ad.
                    final TTFeedAd feedAd = adDataList.get(0);
                    if (feedAd == null) {
                        AppLogger.warn("ad", "请先加载广告或等待广告加载完毕后再调用show方法");
                        return;
                    }

                    // Dislike handling is registered against the activity; its three handlers take
                    // no action.
                    feedAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onSelected(int position, String value, boolean enforce) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                    // As with draw ads, only ads with a mediation manager get the listener and
                    // render call; the view enters container on render success.
                    if (feedAd.getMediationManager() != null) {
                        //为广告设置相应的监听器
                        feedAd.setExpressRenderListener(new MediationExpressRenderListener() {
                            @Override
                            public void onAdClick() {
                                AppLogger.debug("ad", "feed express click");
                            }

                            @Override
                            public void onAdShow() {
                                AppLogger.debug("ad", "feed express show");
                            }

                            @Override
                            public void onRenderFail(View view, String msg, int errCode) {
                                AppLogger.debug("ad", "feed express render fail, errCode: " + errCode + ", errMsg: " + msg);
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                                AppLogger.debug("ad", "feed express render success");
                                if (feedAd != null) {
                                    //获取信息流广告View
                                    View adView = feedAd.getAdView();
                                    // Same detach-then-replace step as the draw path, so container
                                    // ends up holding only this feed ad.
                                    ViewUtils.removeFromParent(adView);
                                    container.removeAllViews();
                                    container.addView(adView);
                                }
                            }
                        });
                        //开始渲染广告
                        feedAd.render();
                    }
                } else {
                    AppLogger.debug("ad", "feed load success, but list is null");
                }
            }
        });
    }


    // 👇👇👇 激励视频
    public void showRewardAd(Activity activity, OnAdControlCallback callback) {
        // The dialog is closed by onRewardVideoAdLoad, by a load error or by a playback error,
        // whichever comes first.
        LoadingDialog.show(activity);

        //创建广告Ad
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(activity);

        // The slot id comes from AdConfigKeys.resolveAdId over the primary and secondary reward
        // keys and the user id is the current user's id as a string; the
        // show_adn_load_error_detail extra set here is the key onError later looks for in the
        // message.
        JSONObject gromoreExtraJson = new JSONObject();
        gromoreExtraJson.put("request_ip", IpUtil.getIp());


        //激励视频广告AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                //广告位ID
                .setCodeId(AdConfigKeys.resolveAdId(AdConfigKeys.REWARD_VIDEO_PRIMARY, AdConfigKeys.REWARD_VIDEO_SECONDARY, AppRuntime.get()))
                .setOrientation(1) //期望视频的播放方向
                //用户id
                .setUserID(UserDataManager.getInstance().getUserInfo().id + "")
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("gromoreExtra", gromoreExtraJson.toJSONString())
                        .setExtraObject("show_adn_load_error_detail", true)
                        .build())
                .build();

        // Success path: onRewardVideoAdLoad stores the ad and closes the dialog, then
        // onRewardVideoCached stores it again, attaches the interaction listener and shows it.
        // callback is used without null checks, so it must be non-null.
        adNativeLoader.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The id is resolved again instead of captured, so it is whatever resolveAdId
                // returns at failure time.
                String adId = AdConfigKeys.resolveAdId(AdConfigKeys.REWARD_VIDEO_PRIMARY, AdConfigKeys.REWARD_VIDEO_SECONDARY, AppRuntime.get());
                String logMessage = "BJAdManager 激励视频广告加载失败 - 广告位ID: " + adId + ", 错误码: " + code + ", 错误信息: " + (message != null ? message : "未知错误");
                AppLogger.info("广告测试", logMessage);

                // 记录 ADN 的详细错误信息
                if (message != null && (message.contains("ADN") || message.contains("show_adn_load_error_detail"))) {
                    AppLogger.info("广告测试", "ADN 详细错误信息: " + message);
                }

                // 上报到 Bugly
                try {
                    BuglyLog.e("广告测试", logMessage);
                    // Key-value context attached here travels with the exception posted further
                    // down.
                    CrashReport.putUserData(null, "ad_error_code", String.valueOf(code));
                    CrashReport.putUserData(null, "ad_error_msg", message != null ? message : "未知错误");
                    CrashReport.putUserData(null, "ad_error_location", "BJAdManager.showRewardAd");
                    CrashReport.putUserData(null, "ad_error_type", "激励视频广告加载失败");
                    CrashReport.putUserData(null, "ad_id", adId);

                    // 追加 ADN 的详细错误信息（如果有）
                    if (message != null && (message.contains("ADN") || message.contains("show_adn_load_error_detail"))) {
                        CrashReport.putUserData(null, "adn_error_detail", message);
                        AppLogger.info("广告测试", "已上报 ADN 详细错误信息到 Bugly");
                    }

                    // 获取网络状态信息
                    String networkType = getNetworkType(activity);
                    boolean networkAvailable = isNetworkAvailable(activity);
                    CrashReport.putUserData(null, "network_type", networkType);
                    CrashReport.putUserData(null, "network_available", String.valueOf(networkAvailable));

                    // 获取设备信息
                    CrashReport.putUserData(null, "device_model", Build.MODEL);
                    CrashReport.putUserData(null, "os_version", Build.VERSION.RELEASE);
                    CrashReport.putUserData(null, "sdk_version", String.valueOf(Build.VERSION.SDK_INT));

                    // 获取用户信息
                    try {
                        UserInfoBean userInfo = UserDataManager.getInstance().getUserInfo();
                        if (userInfo != null) {
                            CrashReport.putUserData(null, "user_id", String.valueOf(userInfo.id));
                        }
                    } catch (Exception e) {
                        // 忽略获取用户信息的错误
                    }

                    // 记录时间戳
                    CrashReport.putUserData(null, "error_timestamp", String.valueOf(System.currentTimeMillis()));

                    // 追加常见错误码说明
                    if (code == 20005) {
                        CrashReport.putUserData(null, "error_detail", "全部代码位请求失败，可能原因：1.无广告填充 2.广告位配置错误 3.网络问题 4.请求频率过高");
                    } else if (code == 40001) {
                        CrashReport.putUserData(null, "error_detail", "广告位ID无效，请检查广告位配置");
                    } else if (code == 40003) {
                        CrashReport.putUserData(null, "error_detail", "无广告填充，当前没有可用的广告素材");
                    } else if (code == 40004) {
                        CrashReport.putUserData(null, "error_detail", "网络错误，请检查网络连接");
                    }

                    // 创建异常对象并上报
                    Exception exception = new Exception("广告加载失败: adId=" + adId + ", code=" + code + ", msg=" + message);
                    // Posting a caught exception records the failure in Bugly together with the
                    // user data above without crashing the app.
                    CrashReport.postCatchedException(exception);

                    AppLogger.info("广告测试", "已上报广告加载失败到 Bugly（增强版）: " + logMessage);
                } catch (Exception e) {
                    AppLogger.error("广告测试", "上报广告加载失败到 Bugly 时出错", e);
                }

                // Reached whether or not reporting succeeded, so the dialog closes on every load
                // failure.
                LoadingDialog.dismiss();
                callback.onAdError(code, message);
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Stores the ad and closes the dialog; showing waits for the cached callback.
                setRewardVideoAd(ad);
                LoadingDialog.dismiss();
            }

            // 视频缓存完成后设置监听并展示广告
            @Override
            public void onRewardVideoCached(final TTRewardVideoAd ad) {
                // Stores the cached instance; the listener is attached before showRewardVideoAd so
                // show, close and reward events reach it.
                setRewardVideoAd(ad);
                getRewardVideoAd().setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    private Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void onAdShow() { //广告打开
                        // Forwarded unchanged to the caller.
                        callback.onAdShow();
                    }

                    @Override
                    public void onAdVideoBarClick() { //广告点击
                    }

                    @Override
                    public void onAdClose() { //广告关闭回调
                        // The caller is told first, then the mediation manager of the ad in the
                        // shared field is destroyed, which may be a newer ad if another load ran
                        // meanwhile.
                        callback.onAdClose();

                        getRewardVideoAd().getMediationManager().destroy();
                    }

                    @Override
                    public void onVideoComplete() { //视频播放完成回调。

                    }

                    @Override
                    public void onVideoError() {
                        // Reported with code -1, the same code onAdError receives below.
                        String adId = AdConfigKeys.resolveAdId(AdConfigKeys.REWARD_VIDEO_PRIMARY, AdConfigKeys.REWARD_VIDEO_SECONDARY, AppRuntime.get());
                        String logMessage = "BJAdManager 激励视频广告播放错误(onVideoError) - 广告位ID: " + adId + ", 错误说明: 广告视频在播放过程中出现错误，可能原因包括：视频解码失败、网络中断、视频文件损坏等";
                        AppLogger.info("广告测试", logMessage);

                        // 上报到 Bugly
                        try {
                            BuglyLog.e("广告测试", logMessage);
                            CrashReport.putUserData(null, "ad_error_code", "-1");
                            CrashReport.putUserData(null, "ad_error_msg", "广告视频播放错误:onVideoError");
                            CrashReport.putUserData(null, "ad_error_location", "BJAdManager.showRewardAd.onVideoError");
                            CrashReport.putUserData(null, "ad_error_type", "激励视频广告播放错误");
                            CrashReport.putUserData(null, "ad_id", adId);
                            CrashReport.putUserData(null, "ad_error_detail", "视频播放过程中出错，可能原因：视频解码失败、网络中断、视频文件损坏");

                            Exception exception = new Exception("广告视频播放错误: adId=" + adId + ", onVideoError");
                            CrashReport.postCatchedException(exception);
                        } catch (Exception e) {
                            AppLogger.error("广告测试", "上报广告视频播放错误到 Bugly 时出错", e);
                        }

                        LoadingDialog.dismiss();
                        // The caller receives -1 with the same fixed text stored as ad_error_msg.
                        callback.onAdError(-1, "广告视频播放错误:onVideoError");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }

                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        try {
                            // 发放奖励
                            RewardBundleModel rewardBundleModel = new RewardBundleModel(extraInfo);

                            AppLogger.info("穿山甲激励视频",
                                    "Callback --> rewardVideoAd has onRewardArrived " +
                                            "\n奖励是否有效：" + isRewardValid +
                                            "\n奖励类型：" + rewardType +
                                            "\n奖励名称：" + rewardBundleModel.getRewardName() +
                                            "\n奖励数量：" + rewardBundleModel.getRewardAmount() +
                                            "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose()
                            );

                            // The ecpm comes from the currently stored ad's mediation manager. Any
                            // exception here, including from this lookup, is caught below and
                            // onAdReward is then skipped. A reward the platform marks invalid is
                            // only logged.
                            String ecpm = getRewardVideoAd().getMediationManager().getShowEcpm().getEcpm();
                            // String concatenation turns whatever getRewardPropose returns into
                            // text for the callback.
                            String rewardPropose = rewardBundleModel.getRewardPropose() + "";
                            if (isRewardValid) {
                                callback.onAdReward(ecpm, rewardPropose);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Shows at once on cache completion, on the activity captured by showRewardAd.
                getRewardVideoAd().showRewardVideoAd(activity);
            }
        });
    }


    // 👇👇👇 2：激励视频
    private void loadRewardVideoAdWithCallback(Activity activity, String adId, int expressWidth, int expressHeight, FrameLayout container, final AdCallback callback) {
        // Unlike showRewardAd, the slot id comes from the caller, the user id from
        // VipStatusManager, and no IP payload or loading dialog is used.
        AppLogger.info("tester", "adId = " + adId);
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setOrientation(1)
                .setUserID(VipStatusManager.getInstance().getUserId(activity))
                .build();

        // All results go through RewardVideoLoadListener, which stores the ad on this manager and
        // shows it once cached.
        adNativeLoader.loadRewardVideoAd(adSlot, new RewardVideoLoadListener(this, callback, activity));
    }

    /**
     * 获取当前网络类型
     */
    private String getNetworkType(Context context) {
        try {
            // Returns WIFI, MOBILE or OTHER only for a connected active network; a missing
            // manager, no active or a disconnected network, or any exception gives UNKNOWN.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    int type = networkInfo.getType();
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        return "WIFI";
                    } else if (type == ConnectivityManager.TYPE_MOBILE) {
                        return "MOBILE";
                    } else {
                        return "OTHER";
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.error("广告测试", "获取网络类型失败", e);
        }
        return "UNKNOWN";
    }

    /**
     * 检查网络是否可用
     */
    private boolean isNetworkAvailable(Context context) {
        try {
            // True only when an active network exists and is connected; a missing manager or any
            // exception yields false.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                return networkInfo != null && networkInfo.isConnected();
            }
        } catch (Exception e) {
            AppLogger.error("广告测试", "检查网络状态失败", e);
        }
        return false;
    }


    /**
     * Shared by both reward paths; RewardInteractionListener reads it to report on the current ad.
     */
    public TTRewardVideoAd getRewardVideoAd() {
        return rewardVideoAd;
    }

    public void setRewardVideoAd(TTRewardVideoAd rewardVideoAd) {
        this.rewardVideoAd = rewardVideoAd;
    }


    /**
     * Returns the latest draw ad, or null before any load or after releaseDrawAd.
     */
    public TTDrawFeedAd getDrawFeedAd() {
        return drawFeedAd;
    }

    public void setDrawFeedAd(TTDrawFeedAd drawFeedAd) {
        this.drawFeedAd = drawFeedAd;
    }
}
