/*
 * Builds the SDK's auth, version and event calls on top of BaseApi. exchangeAuthCode sends the app
 * id, auth code, code_verifier and user info in one POST. initSdkVersion stores the version result
 * in SDKConfig and lets the core bean act on it before passing the response on, and reportEvent
 * posts the given JSON unchanged.
 */
package com.weltetor.sdk.common.http.api;

import com.weltetor.sdk.common.bean.SDKConfig;
import com.weltetor.sdk.common.bean.SdkConfigCoreBean;
import com.weltetor.sdk.common.bean.SdkUserInfo;
import com.weltetor.sdk.common.http.callback.HttpNetworkCallback;
import com.weltetor.sdk.common.http.callback.HttpNetworkError;
import com.weltetor.sdk.common.http.callback.HttpNetworkResponse;
import com.weltetor.sdk.common.http.utils.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkApi extends BaseApi {

    /**
     * 授权码 + code_verifier 换取 sdk_user_id 与 token
     */
    public static void exchangeAuthCode(String sdkAppId, String authCode, SdkUserInfo userInfo, String codeVerifier, HttpNetworkCallback callback) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("app_id", sdkAppId);
        body.put("auth_code", authCode);
        body.put("code_verifier", codeVerifier);
        // toJson gives a string, and reparsing it nests user_info as an object rather than as a
        // quoted string.
        body.put("user_info", new JSONObject(userInfo.toJson()));
        post("/sdk/auth/token", body, callback);
    }

    /**
     * 版本与配置检查：保存核心版本、热修复包地址与MD5、扩展配置和首页地址，需要时下载热修复包
     */
    public static void initSdkVersion(HttpNetworkCallback callback) {
        get("/sdk/version", new HttpNetworkCallback() {
            @Override
            public void onSuccess(HttpNetworkResponse response) {
                JSONObject json = response.getJsonObject();
                // A body that is not JSON, or that lacks a result object, skips the config update
                // but still reaches the caller's onSuccess.
                JSONObject result = json == null ? null : json.optJSONObject("result");
                if (result != null) {
                    SdkConfigCoreBean core = new SdkConfigCoreBean();
                    // optString turns an absent field into empty text, so a missing value replaces
                    // the earlier one with an empty string.
                    core.setCoreVersion(result.optString("core_version"));
                    core.setCoreUrl(result.optString("core_url"));
                    core.setCoreMd5(result.optString("core_md5"));
                    core.buildExtConfig(result.optJSONArray("ext_configs"));
                    SDKConfig.getInstance().setUpdateCore(core);
                    SDKConfig.getInstance().setHomeUrl(result.optString("home_url"));
                    core.update();
                }
                // callback may be null, so the check appears in both onSuccess and onError.
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(HttpNetworkError error) {
                SdkLog.error("版本检查失败:" + error);
                if (callback != null) {
                    callback.onError(error);
                }
            }

            // Cancel is not forwarded to the caller.
            @Override
            public void onCancel() {
            }
        });
    }

    public static void reportEvent(JSONObject data, HttpNetworkCallback callback) {
        post("/sdk/event/report", data, callback);
    }
}
