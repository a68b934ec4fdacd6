/*
 * Mutable holder for the SDK user's profile, token and version fields, filled through setters and
 * turned into one flat JSON object string by toJson, which toString also returns.
 * SdkApi.exchangeAuthCode parses that string back into a JSONObject to nest it as user_info in the
 * token request.
 */
package com.weltetor.sdk.common.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK用户信息，toJson() 的键与 SdkSPUtils / AdControlRef 读取的键一致
 */
public class SdkUserInfo {
    private String thirdUserId;
    private String nickName;
    private String avatarUrl;
    private String phone;
    private String username;
    private String coin;
    private String money;
    /**
     * Primitive, so an unset status still serializes as 0, unlike the String fields.
     */
    private int status;
    private String sdkUid;
    private String parentRecommendUserId;
    private String token;
    private String appId;
    private String sdkCodeVersion;
    private String sdkVersion;

    public void setThirdUserId(String thirdUserId) { this.thirdUserId = thirdUserId; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setUsername(String username) { this.username = username; }
    public void setCoin(String coin) { this.coin = coin; }
    public void setMoney(String money) { this.money = money; }
    public void setStatus(int status) { this.status = status; }
    public void setSdkUid(String sdkUid) { this.sdkUid = sdkUid; }
    public void setParentRecommendUserId(String parentRecommendUserId) { this.parentRecommendUserId = parentRecommendUserId; }
    public void setToken(String token) { this.token = token; }
    public void setAppId(String appId) { this.appId = appId; }
    public void setSdkCodeVersion(String sdkCodeVersion) { this.sdkCodeVersion = sdkCodeVersion; }
    public void setSdkVersion(String sdkVersion) { this.sdkVersion = sdkVersion; }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so any String field left unset is
            // absent from the output rather than written as null; e.g. a user with only
            // thirdUserId set gives {"thirdUserId":...,"status":0}.
            json.put("thirdUserId", thirdUserId);
            json.put("nickName", nickName);
            json.put("avatarUrl", avatarUrl);
            json.put("phone", phone);
            json.put("username", username);
            json.put("coin", coin);
            json.put("money", money);
            json.put("status", status);
            json.put("sdkUid", sdkUid);
            json.put("parentRecommendUserId", parentRecommendUserId);
            json.put("token", token);
            json.put("appId", appId);
            json.put("sdkCodeVersion", sdkCodeVersion);
            json.put("sdkVersion", sdkVersion);
        } catch (JSONException e) {
            // put only throws for a null key or a non-finite number, and neither can occur with
            // these string keys and values, so this path just wraps the checked exception.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /**
     * 页面以 onUpdateUserInfo(...) 接收，所以输出JSON对象
     */
    @Override
    public String toString() {
        // Returning JSON means concatenating this object into a string yields parseable JSON.
        return toJson();
    }
}
