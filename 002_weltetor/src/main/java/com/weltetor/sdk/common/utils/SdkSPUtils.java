/*
 * Stores the SDK's app id, token, user id, OAID, MSA id and a user-info JSON string as strings in
 * one private SharedPreferences file. The file is opened through the application held by SDKConfig
 * on every call. Every setter writes with apply(), so later reads in this process see the new
 * value at once while the disk write happens in the background. Getters return an empty string for
 * a key that was never set. User info is stored as raw JSON text and parsed back field by field
 * into an SdkUserInfo on each read. clearSdkAppUserInfo resets it together with the token and the
 * user id.
 */
package com.weltetor.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltetor.sdk.common.bean.SDKConfig;
import com.weltetor.sdk.common.bean.SdkUserInfo;
import com.weltetor.sdk.common.http.utils.SdkLog;

import org.json.JSONObject;

public class SdkSPUtils {
    /**
     * Every key lives in this one file. Renaming the file or changing any key string leaves values
     * stored under the old name unreadable.
     */
    private static final String SP_SDK_NAME = "XJ_SDK";
    public static final String SP_SDK_APP_ID = "xj_app_id";
    public static final String SP_SDK_APP_TOKEN = "xj_app_token";
    public static final String SP_SDK_APP_USER_INFO = "xj_app_user_info";
    private static final String SP_SDK_MSA_ID = "xj_sdk_msa_id";

    /**
     * SDKConfig must already hold the application before any getter or setter here is called. The
     * preferences object is looked up on each call rather than cached.
     */
    protected static SharedPreferences getSharedPreferences() {
        return SDKConfig.getInstance().getApplication().getSharedPreferences(SP_SDK_NAME, Context.MODE_PRIVATE);
    }

    public static String getSdkAppId() {
        return getSharedPreferences().getString(SP_SDK_APP_ID, "");
    }

    public static String getSdkAppToken() {
        return getSharedPreferences().getString(SP_SDK_APP_TOKEN, "");
    }

    public static void setSdkAppId(String appId) {
        getSharedPreferences().edit().putString(SP_SDK_APP_ID, appId).apply();
    }

    public static void setSdkAppToken(String appToken) {
        getSharedPreferences().edit().putString(SP_SDK_APP_TOKEN, appToken).apply();
    }

    public static void setSdkAppUserInfo(String userInfo) {
        getSharedPreferences().edit().putString(SP_SDK_APP_USER_INFO, userInfo).apply();
    }

    private static final String SP_SDK_OAID = "xj_sdk_oaid";

    public static void setSdkOAID(String id) {
        getSharedPreferences().edit().putString(SP_SDK_OAID, id).apply();
    }

    public static String getOAID() {
        return getSharedPreferences().getString(SP_SDK_OAID, "");
    }

    
    public static void setSdkMsaID(String id) {
        getSharedPreferences().edit().putString(SP_SDK_MSA_ID, id).apply();
    }

    
    public static String getMSAID() {
        return getSharedPreferences().getString(SP_SDK_MSA_ID, "");
    }

    /**
     * Callers never see a parse failure. Any exception is logged, and a fresh, empty SdkUserInfo
     * is returned instead.
     */
    public static SdkUserInfo getSdkAppUserInfo() {
        try {
            // When nothing is stored, the default "{}" parses to an object with no keys. In that
            // case only parentRecommendUserId gets set, to "".
            JSONObject jsonObject = new JSONObject(getSharedPreferences().getString(SP_SDK_APP_USER_INFO, "{}"));
            SdkUserInfo sdkUserInfo = new SdkUserInfo();
            // Each field is copied only when the key exists and is not JSON null. Otherwise the
            // SdkUserInfo default for that field stays. getString also turns a stored number into
            // its text.
            if (jsonObject.has("thirdUserId") && !jsonObject.isNull("thirdUserId")) {
                sdkUserInfo.setThirdUserId(jsonObject.getString("thirdUserId"));
            }
            if (jsonObject.has("nickName") && !jsonObject.isNull("nickName")) {
                sdkUserInfo.setNickName(jsonObject.getString("nickName"));
            }
            if (jsonObject.has("avatarUrl") && !jsonObject.isNull("avatarUrl")) {
                sdkUserInfo.setAvatarUrl(jsonObject.getString("avatarUrl"));
            }
            if (jsonObject.has("phone") && !jsonObject.isNull("phone")) {
                sdkUserInfo.setPhone(jsonObject.getString("phone"));
            }
            if (jsonObject.has("username") && !jsonObject.isNull("username")) {
                sdkUserInfo.setUsername(jsonObject.getString("username"));
            }
            if (jsonObject.has("coin") && !jsonObject.isNull("coin")) {
                sdkUserInfo.setCoin(jsonObject.getString("coin"));
            }
            if (jsonObject.has("money") && !jsonObject.isNull("money")) {
                sdkUserInfo.setMoney(jsonObject.getString("money"));
            }
            if (jsonObject.has("status") && !jsonObject.isNull("status")) {
                // status is read with getInt, which accepts a number or a numeric string such as
                // "1". A non-numeric value throws, so the whole read falls into the catch and the
                // fields already parsed are discarded.
                sdkUserInfo.setStatus(jsonObject.getInt("status"));
            }
            if (jsonObject.has("sdkUid") && !jsonObject.isNull("sdkUid")) {
                sdkUserInfo.setSdkUid(jsonObject.getString("sdkUid"));
            }
            // Unlike the other fields, a missing or null parentRecommendUserId is explicitly set
            // to "", so callers of a successful read get an empty string here.
            if (jsonObject.has("parentRecommendUserId") && !jsonObject.isNull("parentRecommendUserId")) {
                sdkUserInfo.setParentRecommendUserId(jsonObject.getString("parentRecommendUserId"));
            }else{
                sdkUserInfo.setParentRecommendUserId("");
            }
            return sdkUserInfo;
        } catch (Exception e) {
            SdkLog.error(e);
        }
        return new SdkUserInfo();

    }

    public static void clearSdkAppUserInfo() {
        // These are three separate asynchronous edits. The user info is reset to "{}" so a later
        // read yields an empty object. The app id, OAID and MSA id are kept.
        getSharedPreferences().edit().putString(SP_SDK_APP_USER_INFO, "{}").apply();
        getSharedPreferences().edit().putString(SP_SDK_APP_TOKEN, "").apply();
        getSharedPreferences().edit().putString(SP_SDK_USER_ID, "").apply();
    }

    /**
     * Declared below clearSdkAppUserInfo, which uses it. As a compile-time constant it is inlined,
     * so the declaration order does not matter.
     */
    private static final String SP_SDK_USER_ID = "sdk_user_id";

    public static void setSdkUserId(String sdkUserId) {
        getSharedPreferences().edit().putString(SP_SDK_USER_ID, sdkUserId).apply();
    }

    public static String getSdkUserId() {
        return getSharedPreferences().getString(SP_SDK_USER_ID, "");
    }

}
