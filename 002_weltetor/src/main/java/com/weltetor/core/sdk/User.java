/*
 * Static user-account entry points, each taking a JSON callback descriptor and reporting its
 * outcome through ReflectionUtils success or error calls keyed by the callback id. getUserInfo
 * starts an asynchronous UserApi request and maps the reply onto those calls. login saves the
 * given user info in SdkSPUtils, generates PKCE parameters into a static field not declared here,
 * and returns only the code challenge. logout clears the saved user info. In every method, a local
 * exception is first reported to the callback and then rethrown to the invoker.
 */
package com.weltetor.core.sdk;

import com.weltetor.sdk.common.bean.SdkCallbackModel;
import com.weltetor.sdk.common.enums.SdkCoreEnum;
import com.weltetor.sdk.common.http.api.UserApi;
import com.weltetor.sdk.common.http.callback.HttpNetworkCallback;
import com.weltetor.sdk.common.http.callback.HttpNetworkError;
import com.weltetor.sdk.common.http.callback.HttpNetworkResponse;
import com.weltetor.sdk.common.http.utils.CodeUtils;
import com.weltetor.sdk.common.http.utils.SdkLog;
import com.weltetor.sdk.common.utils.ReflectionUtils;
import com.weltetor.sdk.common.utils.SdkSPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class User extends BaseSdk {
    private final static String TAG = "User";
    /**
     * Returns as soon as the request is started; the result reaches the caller later through the
     * anonymous HttpNetworkCallback below.
     */
    public static void getUserInfo(JSONObject cbInfo) {
        SdkCallbackModel callback = ReflectionUtils.getSdkCallbackModel(cbInfo);

        try {
            UserApi.getUserInfo(new HttpNetworkCallback() {
                @Override
                public void onSuccess(HttpNetworkResponse response) {
                    SdkLog.info(response.getResponseBody());
                    JSONObject jsonObject = response.getJsonObject();
                    // With no parsed JSON object there is no code to inspect, so the generic
                    // SDK_GET_USER_INFO_FAIL is sent.
                    if(jsonObject == null){
                        ReflectionUtils.invokeSdkCallbackError(callback.getCallbackId(), SdkCoreEnum.SDK_GET_USER_INFO_FAIL);
                        return;
                    }
                    try {
                        // Any code other than 200 is passed through with the server's own message,
                        // e.g. {"code":401,"message":"x"} gives an error of 401 and "x"; a 200
                        // body forwards only its "result" object as the payload.
                        if(jsonObject.getInt("code") != 200){
                            ReflectionUtils.invokeSdkCallbackError(callback.getCallbackId(), jsonObject.getInt("code"),jsonObject.getString("message"));
                        }else{
                            ReflectionUtils.invokeSdkCallbackSuccess(callback.getCallbackId(), SdkCoreEnum.SDK_GET_USER_INFO_SUCCESS, jsonObject.getJSONObject("result"));
                        }
                    } catch (JSONException e) {
                        // Reached when code, message or result is missing or has the wrong type,
                        // so a malformed body still reaches the caller as a failure.
                        ReflectionUtils.invokeSdkCallbackError(callback.getCallbackId(), SdkCoreEnum.SDK_GET_USER_INFO_FAIL);
                    }
                }

                @Override
                public void onError(HttpNetworkError error) {
                    // Transport errors are forwarded with their own code and message, not mapped
                    // to an SDK enum.
                    ReflectionUtils.invokeSdkCallbackError(callback.getCallbackId(), error.getErrorCode(), error.getErrorMessage());
                }

                // Cancellation sends no report to the callback id.
                @Override
                public void onCancel() {

                }
            });
        } catch (Exception e) {
            // Covers a throw while starting the request: the caller is told first, then the same
            // exception goes up to the invoker.
            ReflectionUtils.invokeSdkCallbackError(callback.getCallbackId(), SdkCoreEnum.SDK_GET_USER_INFO_FAIL);
            throw e;
        }
    }


    public static void login(JSONObject params, JSONObject cbInfo) {
        SdkCallbackModel callback = ReflectionUtils.getSdkCallbackModel(cbInfo);
        try {
            // Saved before the PKCE step, so a later failure leaves this value stored; a missing
            // "userInfo" key throws JSONException and takes the error path.
            SdkSPUtils.setSdkAppUserInfo(params.getString("userInfo"));
            // Each login replaces the shared pkceParams value; only the challenge is sent back,
            // and the rest of the generated parameters stays in that field.
            pkceParams = CodeUtils.generatePKCEParams();
            String codeChallenge = pkceParams.getCodeChallenge();
            SdkLog.info(TAG, "codeChallenge: " + codeChallenge);
            ReflectionUtils.invokeSdkCallbackSuccess(callback.getCallbackId(), SdkCoreEnum.SDK_LOGIN_SUCCESS, codeChallenge);
        } catch (Exception e) {
            ReflectionUtils.invokeSdkCallbackError(callback.getCallbackId(), SdkCoreEnum.SDK_LOGIN_ERROR);
            throw new RuntimeException(e);
        }
    }

    public static void logout(JSONObject cbInfo) {
        SdkCallbackModel callbackModel = ReflectionUtils.getSdkCallbackModel(cbInfo);
        try {
            SdkSPUtils.clearSdkAppUserInfo();
            // The success payload is the boolean true.
            ReflectionUtils.invokeSdkCallbackSuccess(callbackModel.getCallbackId(), SdkCoreEnum.SDK_SUCCESS, true);
        } catch (Exception e) {
            ReflectionUtils.invokeSdkCallbackError(callbackModel.getCallbackId(), SdkCoreEnum.SDK_FAIL);
            // After the error report, the cause is wrapped in a RuntimeException so the invoker
            // still sees the failure.
            throw new RuntimeException(e);
        }
    }

}
