/*
 * Singleton for the SDK lifecycle. init stores the app id and device ids, opens the local request
 * database and reports success. It then starts a version check and a background retry of stored
 * failed requests. setAuthCode exchanges an authorization code using the PKCE verifier held in
 * BaseSdk, saves the returned user id and token, and clears the PKCE data. A second version check
 * follows, and its success starts the game and mission SDKs from the ext configs in SDKConfig's
 * update core. reportEvent forwards events only while logged in and logs the ad controller out on
 * code 100003.
 */
package com.weltetor.core.sdk;

import com.flashgame.xswsdk.XSWManager;
import com.flashgame.xswsdk.XswConfig;
import com.xianwan.sdklibrary.helper.XWAdSdk;
import com.weltetor.sdk.common.bean.SDKConfig;
import com.weltetor.sdk.common.bean.SdkCallbackModel;
import com.weltetor.sdk.common.bean.SdkUserInfo;
import com.weltetor.sdk.common.databases.HttpDatabasesManager;
import com.weltetor.sdk.common.enums.SdkCoreEnum;
import com.weltetor.sdk.common.http.api.SdkApi;
import com.weltetor.sdk.common.http.callback.HttpNetworkCallback;
import com.weltetor.sdk.common.http.callback.HttpNetworkError;
import com.weltetor.sdk.common.http.callback.HttpNetworkResponse;
import com.weltetor.sdk.common.http.utils.SdkLog;
import com.weltetor.sdk.common.http.websocket.WebSocketManager;
import com.weltetor.sdk.common.utils.ReflectionUtils;
import com.weltetor.sdk.common.utils.SdkSPUtils;
import com.weltetor.sdk.common.utils.StringUtils;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 核心SDK类，用于处理SDK的初始化、授权和事件上报等基础功能。
 */
public class Sdk extends BaseSdk {

    private static Sdk instance;

    private Sdk() {
    }

    /**
     * 获取单例实例。
     */
    public static Sdk getInstance() {
        // The lock is taken only while no instance exists; the second check stops two threads that
        // both saw null from each creating one.
        if (instance == null) {
            synchronized (Sdk.class) {
                if (instance == null) {
                    instance = new Sdk();
                }
            }
        }
        return instance;
    }

    private static String TAG = "SDK Core";

    /**
     * 初始化SDK
     *
     * @param sdkConfig 初始化参数
     * @param cbInfo    回调信息
     */
    public void init(JSONObject sdkConfig, JSONObject cbInfo) {
        // Resolved before the try so the catch can report the failure to the same callback id.
        SdkCallbackModel sdkCallbackModel = ReflectionUtils.getSdkCallbackModel(cbInfo);

        try {
            // sdk_appid is required; getString throws when it is missing, which reports
            // SDK_INIT_FAIL and rethrows.
            SdkSPUtils.setSdkAppId(sdkConfig.getString("sdk_appid"));

            if (sdkConfig.has("oaid")) {
                SdkSPUtils.setSdkOAID(sdkConfig.getString("oaid"));
            }

            // msaid wins over oaid; with only oaid, the OAID is also stored as the MSA id, and
            // with neither no MSA id is written.
            if (sdkConfig.has("msaid")) {
                SdkSPUtils.setSdkMsaID(sdkConfig.getString("msaid"));
            } else if (sdkConfig.has("oaid")) {
                SdkSPUtils.setSdkMsaID(sdkConfig.getString("oaid"));
            }

            if (sdkConfig.has("sdk_version")) {
                // Optional; when absent, sdkApiVersion keeps whatever value SDKConfig already
                // holds.
                SDKConfig.getInstance().sdkApiVersion = sdkConfig.getString("sdk_version");
            }

            // Relies on the Application already stored in SDKConfig.
            HttpDatabasesManager.getInstance().init(SDKConfig.getInstance().getApplication());


            // Success is reported before the version check and retry start, so later failures
            // there do not change this result.
            ReflectionUtils.invokeSdkCallbackSuccess(sdkCallbackModel.getCallbackId(), SdkCoreEnum.SDK_INIT_SUCCESS, true);
        } catch (Exception e) {
            try {
                ReflectionUtils.invokeSdkCallbackError(sdkCallbackModel.getCallbackId(), SdkCoreEnum.SDK_INIT_FAIL);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Rethrowing skips the version check and the request retry below.
            throw new RuntimeException(e);
        }
        //检查版本更新
        checkUpdate(null);

        // Runs on its own thread so init returns without waiting for stored requests to be resent.
        checkNetworkError();
    }


    /**
     * 如果有重发的请求,进行重发
     */
    private void checkNetworkError() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SdkLog.debug("重试所有错误请求");
                HttpDatabasesManager.getInstance().retryPendingRequests();
            }
        }).start();
    }

    /**
     * 传入授权码
     *
     * @param authCode
     * @param cbInfo
     */
    public void setAuthCode(String authCode, JSONObject cbInfo) {
        final SdkCallbackModel callback = ReflectionUtils.getSdkCallbackModel(cbInfo);


        try {
            // Without PKCE parameters no code verifier can be sent, so the call fails at once with
            // SDK_INIT_FAIL_NOT_VERIFIER and no request is made.
            if(BaseSdk.pkceParams == null){
                //没有PKCE校验参数时直接返回错误
                ReflectionUtils.invokeSdkCallbackError(callback.getCallbackId(),SdkCoreEnum.SDK_INIT_FAIL_NOT_VERIFIER);
                return;
            }
            // The exchange sends the stored app id, the code, the stored user info and the PKCE
            // verifier; the outcome arrives asynchronously in the callback below.
            SdkApi.exchangeAuthCode(SdkSPUtils.getSdkAppId(), authCode, SdkSPUtils.getSdkAppUserInfo(),BaseSdk.pkceParams.getCodeVerifier(), new HttpNetworkCallback() {
                @Override
                public void onSuccess(HttpNetworkResponse response) {
                    try {
                        JSONObject responseJson = new JSONObject(response.getResponseBody());
                        // A body code other than 200 is passed through with the server message,
                        // and pkceParams is left set.
                        if (responseJson.getInt("code") != 200) {
                            ReflectionUtils.invokeSdkCallbackError(callback.getCallbackId(), responseJson.getInt("code"), responseJson.getString("message"));
                            return;
                        }
                        // All three fields are read before anything is stored, so a missing one
                        // throws into the catch below and leaves stored values untouched.
                        String sdk_uid = responseJson.getJSONObject("result").getString("sdk_user_id");
                        String sdk_token = responseJson.getJSONObject("result").getString("token");
                        String sdk_expire = responseJson.getJSONObject("result").getString("expire_at");
                        SdkSPUtils.setSdkUserId(sdk_uid);
                        SdkSPUtils.setSdkAppToken(sdk_token);
                        //持有令牌后打开长连接（地址带令牌）
                        WebSocketManager.getInstance();
                        // The new SDK user id is merged into the stored user info and written back
                        // as JSON.
                        SdkUserInfo sdkAppUserInfo = SdkSPUtils.getSdkAppUserInfo();
                        sdkAppUserInfo.setSdkUid(sdk_uid);
                        SdkSPUtils.setSdkAppUserInfo(sdkAppUserInfo.toJson());

                        ReflectionUtils.invokeSdkCallbackSuccess(callback.getCallbackId(), SdkCoreEnum.SDK_AUTH_SUCCESS, sdk_uid);

                        //颁发成功验证码，删除验证码缓存数据
                        BaseSdk.pkceParams = null;
                        // A fresh version check follows login; only its success starts the game
                        // and mission SDKs, while error and cancel do nothing.
                        checkUpdate(new HttpNetworkCallback() {
                            @Override
                            public void onSuccess(HttpNetworkResponse httpNetworkResponse) {
                                initGame();
                                initMission();
                            }
                            @Override
                            public void onError(HttpNetworkError httpNetworkError) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } catch (Exception e) {
                        SdkLog.error(e);
                        // Parse errors and missing result fields end here.
                        ReflectionUtils.invokeSdkCallbackError(callback.getCallbackId(), SdkCoreEnum.SDK_AUTH_FAIL);
                    }
                }

                @Override
                public void onError(HttpNetworkError httpNetworkError) {
                    SdkLog.error(httpNetworkError.getErrorMessage() + " cod23123e = " + httpNetworkError.getErrorCode());
                    // Transport errors pass their own code and message straight to the caller.
                    ReflectionUtils.invokeSdkCallbackError(callback.getCallbackId(), httpNetworkError.getErrorCode(), httpNetworkError.getErrorMessage());
                }

                @Override
                public void onCancel() {

                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while the request is being started, before any response
            // arrives.
            ReflectionUtils.invokeSdkCallbackError(callback.getCallbackId(), SdkCoreEnum.SDK_AUTH_FAIL);
        }

    }

    /**
     * 检查更新信息
     *
     * @param httpNetworkCallback
     */
    private void checkUpdate(HttpNetworkCallback httpNetworkCallback) {
        // init passes null, and setAuthCode passes a handler that starts the game and mission
        // SDKs.
        SdkApi.initSdkVersion(httpNetworkCallback);
    }

    /**
     * 上报事件数据
     *
     * @param data
     * @param cbInfo
     */
    public void reportEvent(JSONObject data, JSONObject cbInfo) {

        try {
            // Before login the event is dropped and no callback fires for cbInfo.
            if (!SDKConfig.getInstance().isLogin()) {
                //还未登录，事件上报直接屏蔽
                return;
            }

            SdkCallbackModel callback = ReflectionUtils.getSdkCallbackModel(cbInfo);

            JSONObject postData = new JSONObject();

            // eventType and data are required; a missing key throws into the outer catch, which
            // reports SDK_FAIL.
            postData.put("watch_type", data.getString("eventType"));
            postData.put("action_id", "" + System.currentTimeMillis());

            //其他数据
            JSONObject dataOther = data.getJSONObject("data");
            // Every key of data is copied over, so a key named watch_type or action_id replaces
            // the value set above.
            Iterator<String> keys = dataOther.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                postData.put(key, dataOther.get(key));
            }

            SdkApi.reportEvent(postData, new HttpNetworkCallback() {
                @Override
                public void onSuccess(HttpNetworkResponse httpNetworkResponse) {
                    SdkLog.info(TAG, "上报数据:" + httpNetworkResponse.getResponseBody());
                    try {
                        JSONObject jsonObject = httpNetworkResponse.getJsonObject();
                        int code = jsonObject.getInt("code");
                        // Code 100003 logs the ad controller out and, not being 200, is also
                        // reported as an error.
                        if (code == 100003) {
                            SdkAd.getInstance().logout();
                        }
                        // If the body cannot be parsed, the exception is only logged and the
                        // success callback below still runs.
                        if (code != 200) {
                            ReflectionUtils.invokeSdkCallbackError(callback.getCallbackId(), code, jsonObject.optString("message"));
                            return;
                        }
                    } catch (Exception e) {
                        SdkLog.error(e);
                    }

                    ReflectionUtils.invokeSdkCallbackSuccess(callback.getCallbackId(), SdkCoreEnum.SDK_SUCCESS, true);
                }

                @Override
                public void onError(HttpNetworkError httpNetworkError) {
                    SdkLog.error(TAG, "上报数据失败:" + httpNetworkError.toString());
                    try {

                        // The same 100003 code on the error path also logs the ad controller out.
                        if (httpNetworkError.getErrorCode() == 100003) {
                            SdkAd.getInstance().logout();
                        }
                    } catch (Exception e) {
                        SdkLog.error(e);
                    }

                    ReflectionUtils.invokeSdkCallbackError(callback.getCallbackId(), httpNetworkError.getErrorCode(), httpNetworkError.getErrorMessage());
                }

                @Override
                public void onCancel() {

                }
            });


        } catch (Exception e) {
            SdkLog.error(e);
            // The callback model is resolved again because the one above is scoped to the try
            // block.
            ReflectionUtils.invokeSdkCallbackError(ReflectionUtils.getSdkCallbackModel(cbInfo).getCallbackId(), SdkCoreEnum.SDK_FAIL);
        }
    }


    /**
     * 初始化游戏SDK
     */
    public void initGame() {
        String type = "xianwan";

        //游戏需要额外的配置信息
        if (SDKConfig.getInstance().getUpdateCore() != null && SDKConfig.getInstance().getUpdateCore().hasExtConfig(type)) {
            // The id and secret come from the update core's ext config stored under the xianwan
            // key.
            String _appId = SDKConfig.getInstance().getUpdateCore().getExtConfig(type).getId();
            String _appSecret = SDKConfig.getInstance().getUpdateCore().getExtConfig(type).getSecret();

            SdkLog.info("初始化游戏SDK", _appId);

            // Returns quietly: nothing is logged as an error, and this method does not set
            // isInitGame.
            if (StringUtils.isEmpty(_appId, _appSecret)) {
                //单独一个参数值为空都不行
                return;
            }

            XWAdSdk.init(_appId, _appSecret);

            XWAdSdk.showLOG(true);
            SDKConfig.getInstance().getUpdateCore().isInitGame = true;
        } else {
            // Reached when no update core exists or it has no ext config for this key.
            SdkLog.error("游戏初始化失败," + SDKConfig.getInstance().getUpdateCore());
        }
    }

    /**
     * 初始化任务SDK
     */
    public void initMission() {
        String type = "shanyou";

        //任务需要额外的配置信息
        if (SDKConfig.getInstance().getUpdateCore() != null && SDKConfig.getInstance().getUpdateCore().hasExtConfig(type)) {
            // The channel id and secret key come from the ext config stored under the shanyou key.
            String _channelId = SDKConfig.getInstance().getUpdateCore().getExtConfig(type).getId();
            String _secretKey = SDKConfig.getInstance().getUpdateCore().getExtConfig(type).getSecret();

            SdkLog.info("初始化任务SDK", _channelId);

            // Returns quietly, and this method does not set isInitMission.
            if (StringUtils.isEmpty(_channelId, _secretKey)) {
                //单独一个参数值为空都不行
                return;
            }

            XSWManager.setConfig(new XswConfig(_channelId, _secretKey));
            SDKConfig.getInstance().getUpdateCore().isInitMission = true;
        } else {
            SdkLog.error("任务初始化失败," + SDKConfig.getInstance().getUpdateCore());
        }
    }
}
