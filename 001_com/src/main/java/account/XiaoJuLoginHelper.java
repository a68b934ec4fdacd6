/*
 * Links the app user to an SDK session in three hops. First, login sends the user's profile to the
 * SDK as JSON, and the SDK answers with a code challenge. Next, authorize posts that challenge to
 * the app server with the app id and user id. Last, the auth_code from a code-200 answer is passed
 * to the SDK's setAuthCode together with the caller's callback. An SDK error, a non-200 server
 * code or a network failure all end in that same callback's onError.
 */
package account;

import com.google.gson.JsonObject;
import com.weltatra.ztdh.app.app.AppConstants;
import com.weltatra.ztdh.app.net.ApiClient;
import com.weltetor.app.common.net.bean.UserInfoBean;
import com.weltetor.sdk.WelteTorSDKManager;
import com.weltetor.sdk.common.bean.SdkUserInfo;
import com.weltetor.sdk.interfaces.WelteTorSdkCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Signs the app user in to / out of the WelteTor SDK: the SDK answers a PKCE challenge,
 * the app server turns it into a one-time auth code, the SDK exchanges that for its user id.
 */
public class XiaoJuLoginHelper {

    public static boolean isLoggedIn() {
        return WelteTorSDKManager.getInstance().isLogin();
    }

    /** callback (may be null) gets the SDK user id. */
    public static void login(UserInfoBean user, WelteTorSdkCallback<String> callback) {
        // A null callback is replaced by a plain SDK callback, so the later steps never need a
        // null check.
        WelteTorSdkCallback<String> done = callback != null ? callback : new WelteTorSdkCallback<>();
        WelteTorSDKManager.getInstance().login(toSdkUserInfo(user).toJson(), new WelteTorSdkCallback<String>() {
            @Override
            public void onSuccess(String codeChallenge, Integer code, String message) {
                // On this first step the SDK's success value is the challenge, not the user id.
                authorize(user, codeChallenge, done);
            }

            @Override
            public void onError(Integer code, String message) {
                done.onError(code, message);
            }
        });
    }

    public static void logout() {
        WelteTorSDKManager.getInstance().logout(new WelteTorSdkCallback<>());
    }

    public static SdkUserInfo toSdkUserInfo(UserInfoBean user) {
        SdkUserInfo info = new SdkUserInfo();
        // The id is sent as text: id 42 becomes "42", the same string authorize sends as
        // third_user_id, so the SDK and the server get one user id.
        info.setThirdUserId(String.valueOf(user.id));
        info.setNickName(user.nickName);
        info.setAvatarUrl(user.avatarUrl);
        info.setPhone(user.phone);
        info.setCoin(String.valueOf(user.coin));
        info.setMoney(user.money);
        info.setStatus(user.userType);
        return info;
    }

    private static void authorize(UserInfoBean user, String codeChallenge, WelteTorSdkCallback<String> done) {
        JsonObject body = new JsonObject();
        body.addProperty("app_id", AppConstants.WELTETOR_APP_ID);
        body.addProperty("third_user_id", String.valueOf(user.id));
        body.addProperty("code_challenge", codeChallenge);
        ApiClient.get().authorize(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(answer -> {
                    if (answer.get("code").getAsInt() == 200) {
                        WelteTorSDKManager.getInstance().setAuthCode(answer.getAsJsonObject("result").get("auth_code").getAsString(), done);
                    } else {
                        // The full server answer as text becomes the message and its code becomes
                        // the error code; a network failure instead reports -1 with the
                        // exception's message.
                        done.onError(answer.get("code").getAsInt(), answer.toString());
                    }
                }, e -> done.onError(-1, e.getMessage())).isDisposed();
    }
}
