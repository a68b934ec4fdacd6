package account;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltatra.ztdh.app.app.AppConstants;
import com.weltatra.ztdh.app.net.ApiClient;
import com.weltetor.app.common.net.bean.UserInfoBean;
import com.weltetor.sdk.WelteTorSDKManager;
import com.weltetor.sdk.common.bean.SdkUserInfo;
import com.weltetor.sdk.interfaces.WelteTorSdkCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Signs the app user in to / out of the WelteTor ("小桔") SDK: the SDK answers a PKCE challenge,
 * the app server turns it into a one-time auth code, the SDK exchanges that for its user id.
 */
public class XiaoJuLoginHelper {

    public static boolean isLoggedIn() {
        return WelteTorSDKManager.getInstance().isLogin();
    }

    /** callback (may be null) gets the SDK user id. */
    public static void login(UserInfoBean user, WelteTorSdkCallback<String> callback) {
        WelteTorSdkCallback<String> done = callback != null ? callback : new WelteTorSdkCallback<>();
        WelteTorSDKManager.getInstance().login(toSdkUserInfo(user).toJson(), new WelteTorSdkCallback<String>() {
            @Override
            public void onSuccess(String codeChallenge, Integer code, String message) {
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
        Request request = new Request.Builder().url(ApiClient.baseUrl + "sdk/auth/authorize")
                .post(RequestBody.create(MediaType.get("application/json"), body.toString())).build();
        Handler main = new Handler(Looper.getMainLooper());
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> done.onError(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
                main.post(() -> {
                    if (answer.get("code").getAsInt() == 200) {
                        WelteTorSDKManager.getInstance().setAuthCode(answer.getAsJsonObject("result").get("auth_code").getAsString(), done);
                    } else {
                        done.onError(answer.get("code").getAsInt(), answer.toString());
                    }
                });
            }
        });
    }
}
