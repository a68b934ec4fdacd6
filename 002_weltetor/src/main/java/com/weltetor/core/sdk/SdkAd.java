/*
 * Singleton bridge between an ad controller registered by the app and the SDK's listeners.
 * registerRewardAd wraps the controller object in AdControlRef. Each loadRewardAd call stores
 * points, remark, extra and register on the controller. For ad types other than the 1234 test
 * value, it then asks the controller to load an ad and turns its reward, error, show and close
 * callbacks into calls on the static ad listener list. Rewards are also uploaded through
 * XJSDK.submitAdData unless the custom points are 0. logout and updateUserInfo forward to the
 * controller, and pushAdData posts results through AdApi.
 */
package com.weltetor.core.sdk;

import com.weltetor.core.XJSDK;
import com.weltetor.sdk.common.bean.AdControlRef;
import com.weltetor.sdk.common.bean.AdPointsInfo;
import com.weltetor.sdk.common.bean.SdkCallbackModel;
import com.weltetor.sdk.common.bean.SdkUserInfo;
import com.weltetor.sdk.common.bean.WelteTorAdTypeBean;
import com.weltetor.sdk.common.enums.SdkCoreEnum;
import com.weltetor.sdk.common.http.api.AdApi;
import com.weltetor.sdk.common.http.callback.HttpNetworkCallback;
import com.weltetor.sdk.common.http.callback.HttpNetworkError;
import com.weltetor.sdk.common.http.callback.HttpNetworkResponse;
import com.weltetor.sdk.common.http.utils.SdkLog;
import com.weltetor.sdk.common.interfaces.OnAdEventListener;
import com.weltetor.sdk.common.interfaces.OnUserEventListener;
import com.weltetor.sdk.common.utils.ReflectionUtils;
import com.weltetor.sdk.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 广告和用户数据事件类
 */
public class SdkAd extends BaseSdk {
    private static SdkAd instance;

    private SdkAd() {
    }

    /**
     * 获取单例
     */
    public static SdkAd getInstance() {
        // Same double-checked lazy creation as Sdk.getInstance.
        if (instance == null) {
            synchronized (SdkAd.class) {
                if (instance == null) {
                    instance = new SdkAd();
                }
            }
        }
        return instance;
    }

    /**
     * 广告结果回调事件集合
     */
    private static List<OnAdEventListener> adEventlisteners = new ArrayList<>();
    /**
     * Callback model resolved from cbInfo when the ad controller is registered.
     */
    SdkCallbackModel callbackModel;

    /**
     * 用户数据更新事件回调
     */
    private static List<OnUserEventListener> userEventlisteners = new ArrayList<>();

    /**
     * 添加广告结果回调
     *
     * @param listener 回调实现类
     */
    public static void registerAdEventListener(OnAdEventListener listener) {
        // The list is static and allows duplicates, so a listener added twice receives every ad
        // event twice.
        adEventlisteners.add(listener);
    }

    /**
     * 移除广告结果回调
     *
     * @param listener 回调实现类
     */
    public static void unregisterAdEventListener(OnAdEventListener listener) {
        // Removes only the first matching entry; a listener that was never added is ignored.
        adEventlisteners.remove(listener);
    }

    /**
     * 注册用户数据更新通知
     *
     * @param listener 回调实现类
     */
    public static void registerUserEventListener(OnUserEventListener listener) {
        // The same static, duplicate-allowing list rules apply to user listeners.
        userEventlisteners.add(listener);
    }

    /**
     * 取消用户数据更新通知
     *
     * @param listener 回调实现类
     */
    public static void unregisterUserEventListener(OnUserEventListener listener) {
        userEventlisteners.remove(listener);
    }

    /**
     * Null until registerRewardAd runs; loadRewardAd requires it, while logout and updateUserInfo
     * skip their work when it is null.
     */
    AdControlRef adControl;

    /**
     * 注册广告控制器，注册后才可以发起广告请求
     *
     * @param adObj
     */
    public void registerRewardAd(Object adObj, JSONObject cbInfo) {
        // Registering again replaces both the controller and the callback model.
        adControl = AdControlRef.create(adObj);
        callbackModel = ReflectionUtils.getSdkCallbackModel(cbInfo);
    }


    /**
     * 加载广告
     *
     * @param adType 广告类型
     */
    public void loadRewardAd(int adType) {
        // Points of -1 mean no custom points, so the reward's own points are uploaded.
        loadRewardAd(adType, "-1", null, "", "");
    }

    /**
     * 加载广告，并设置定制点数，奖励回调时使用此点数上报，为0时不上报服务器
     *
     * @param adType 广告类型
     */
    public void loadRewardAd(int adType, String points, String extra) {
        // The remark is null and the register value is empty.
        loadRewardAd(adType, points, null, extra, "");
    }

    /**
     * 退出登录时通知广告控制器
     */
    public void logout() {
        SdkLog.info("调用退出1:" + adControl);
        if (adControl != null) {
            adControl.sdkLogout();
        }
    }

    /**
     * 用户信息发生改变时调用，会通知所有用户数据更新监听
     */
    public void updateUserInfo() {
        if (adControl != null) {
            // The controller reports user info through the proxy, and each registered user
            // listener receives it.
            adControl.updateUserInfo(AdControlRef.createOnUserInfoCallbackProxy(new AdControlRef.OnUserInfoCallbackHandler() {
                @Override
                public void onUserInfo(SdkUserInfo userInfo) {
                    callUserInfoUpdateEventListener(userInfo);
                }
            }));
        }
    }

    /**
     * 加载广告
     *
     * @param adType   广告类型
     * @param points   点数，传字符串比较方便多种方式
     * @param remark   广告描述
     * @param extra    自定义参数
     * @param register 注册用户自定义回调
     */
    public void loadRewardAd(int adType, String points, String remark, String extra, String register) {

        // The reward callback reads these back from the shared controller when the reward arrives,
        // so they reflect the most recent load call.
        adControl.setExtra(extra);
        adControl.setPoints(points);
        adControl.setRemark(remark);
        adControl.setRegisterCallback(register);

        // Test path: without loading an ad, it submits the points with type 1000 and fires a
        // reward event with propose 0.
        if (adType == 1234) {//测试用的自定义点数
            try {
                JSONObject req = new JSONObject();
                req.put("points", points);
                req.put("remark", StringUtils.isEmpty(adControl.getRemark()) ? "SDK模拟请求" : adControl.getRemark());
                req.put("type", "1000");
                XJSDK.submitAdData(req, null);
                AdPointsInfo info = new AdPointsInfo();
                info.setRawPoints(points);
                info.setAdType(WelteTorAdTypeBean.AD_TYPE_REWARD_VIDEO);
                info.setPoints(adControl.getPoints());
                info.setExtra(adControl.getExtra());
                info.setRegisterCallback(adControl.getRegisterCallback());
                info.setPropose("0");
                callAdRewardEventListener(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // The handler is wrapped in a proxy the controller object can call; all four outcomes are
        // forwarded to the ad listeners.
        adControl.onAdLoad(adType, AdControlRef.createOnAdControlCallbackProxy(new AdControlRef.OnAdControlCallbackHandler() {
            @Override
            public void onAdReward(String rawPoints, String propose) {
                SdkLog.info("loadRewardAd", "收到奖励:" + rawPoints
                        + " ,  收到原始奖励:" + rawPoints
                        + " ,  收到比例:" + propose
                        + " ,  收到adType:" + adType
                        + " , 收到定制点数：" + adControl.getPoints()
                        + " , 收到附加消息:" + adControl.getRemark() + "," + remark
                );


                AdPointsInfo info = new AdPointsInfo();
                info.setRawPoints(rawPoints);
                // The ad type comes from the controller, not from the adType argument.
                info.setAdType(adControl.getType());
                info.setPoints(adControl.getPoints());
                info.setExtra(adControl.getExtra());
                info.setRegisterCallback(adControl.getRegisterCallback());
                info.setPropose(propose);

                // Example: with custom points 50 and a reward of 30, 50 is uploaded; with -1 or
                // empty, 30 is uploaded. The listener info keeps the raw 30 either way.
                if (!StringUtils.isEmpty(adControl.getPoints()) && !"-1".equals(adControl.getPoints())) {
                    rawPoints = adControl.getPoints();
                }

                //通知回调
                callAdRewardEventListener(info);

                // Custom points of 0 still notify listeners but skip the server upload.
                if (adControl.getPoints().equals("0")) {
                    SdkLog.info("loadRewardAd", "定制points为0，拦截上报");
                    return;
                }

                try {
                    JSONObject req = new JSONObject();
                    req.put("points", rawPoints);
                    req.put("remark", StringUtils.isEmpty(adControl.getRemark()) ? "SDK发起广告请求" : adControl.getRemark());
                    req.put("type", "" + adControl.getType());
                    SdkLog.info("loadRewardAd", "上报广告数据给服务器:", req.toString());
                    XJSDK.submitAdData(req, null);
                } catch (Exception e) {
                    SdkLog.error(e);
                }

            }

            @Override
            public void onAdError(int code, String message) {
                // The extra passed to this load call is handed to listeners as the tag.
                SdkAd.this.callAdErrorEventListener(adControl.getType(), code, message, extra);
            }

            @Override
            public void onAdShow() {
                SdkAd.this.callAdShowEventListener(adControl.getType(), extra);
            }

            @Override
            public void onAdClose() {
                SdkAd.this.callAdCloseEventListener(adControl.getType(), extra);
            }
        }));


    }


    /**
     * Reports a result directly through AdApi; this local callback model shadows the field set at
     * registration.
     */
    public void pushAdData(long points, Integer type, String remark, JSONObject cbInfo) {
        SdkCallbackModel callbackModel = ReflectionUtils.getSdkCallbackModel(cbInfo);

        AdApi.pushAdData(points, type, remark, new HttpNetworkCallback() {
            @Override
            public void onSuccess(HttpNetworkResponse response) {
                // HTTP 200 counts as success; any other status reports the body's code and
                // message, or SDK_AD_SHOW_FAIL when the body can't be read.
                if (response.getStatusCode() == 200) {
                    ReflectionUtils.invokeSdkCallbackSuccess(callbackModel.getCallbackId(), SdkCoreEnum.SDK_AD_SHOW_SUCCESS, true);
                } else {
                    try {
                        JSONObject jsonObject = response.getJsonObject();
                        ReflectionUtils.invokeSdkCallbackError(callbackModel.getCallbackId(), jsonObject.getInt("code"), jsonObject.getString("message"));
                    } catch (Exception e) {
                        ReflectionUtils.invokeSdkCallbackError(callbackModel.getCallbackId(), SdkCoreEnum.SDK_AD_SHOW_FAIL);
                    }
                }

            }

            @Override
            public void onError(HttpNetworkError error) {
                ReflectionUtils.invokeSdkCallbackError(callbackModel.getCallbackId(), error.getErrorCode(), error.getErrorMessage());
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /******************** 回调部分 *************************/

    private void callUserInfoUpdateEventListener(SdkUserInfo userInfo) {
        // Listeners run in registration order on the thread that delivers the callback.
        for (OnUserEventListener listener : userEventlisteners) {
            listener.onUserInfoUpdate(userInfo);
        }
    }

    private void callAdRewardEventListener(AdPointsInfo adPointsInfo) {
        for (OnAdEventListener listener : adEventlisteners) {
            listener.onAdReward(adPointsInfo);
        }
    }

    /**
     * Error, show and close each fan out to every ad listener with the ad type and tag.
     */
    private void callAdErrorEventListener(int type, int code, String message, String tag) {
        for (OnAdEventListener listener : adEventlisteners) {
            listener.onAdError(type, code, message, tag);
        }
    }

    private void callAdShowEventListener(int type, String tag) {
        for (OnAdEventListener listener : adEventlisteners) {
            listener.onAdShow(type, tag);
        }
    }

    private void callAdCloseEventListener(int type, String tag) {
        for (OnAdEventListener listener : adEventlisteners) {
            listener.onAdClose(type, tag);
        }
    }

}
