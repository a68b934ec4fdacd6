package com.weltetor.sdk;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.weltetor.core.XJSDK;
import com.weltetor.core.sdk.BenefitsUi;
import com.weltetor.core.sdk.Sdk;
import com.weltetor.core.sdk.SdkAd;
import com.weltetor.core.sdk.User;
import com.weltetor.core.views.XJBenefitsFragment;
import com.weltetor.sdk.bean.WelteTorViewType;
import com.weltetor.sdk.common.bean.SDKConfig;
import com.weltetor.sdk.interfaces.WelteTorAdControl;
import com.weltetor.sdk.interfaces.WelteTorSdkCallback;
import com.weltetor.sdk.ref.XJBaskRefManager;

import org.json.JSONException;
import org.json.JSONObject;

/** The host's entry to the benefits SDK; each call hands over to the core with a callbackId. */
public class WelteTorSDKManager {
    /** Version of this shell, checked by the core against its minimum. */
    public static final String SDK_VERSION = "1.0.4";
    private static final WelteTorSDKManager instance = new WelteTorSDKManager();

    public static WelteTorSDKManager getInstance() {
        return instance;
    }

    /** Starts the core with the host's app id and OAID (oaid may be null). */
    public void init(Application application, String appId, String oaid, WelteTorSdkCallback<Boolean> callback) {
        try {
            JSONObject config = new JSONObject().put("sdk_appid", appId).put("sdk_version", SDK_VERSION);
            if (oaid != null) {
                config.put("oaid", oaid);
            }
            XJSDK.init(application, config, XJBaskRefManager.cbInfo(callback, false));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** userInfoJson: the host user (thirdUserId, nickName, ...); answers the PKCE code challenge. */
    public void login(String userInfoJson, WelteTorSdkCallback<String> callback) {
        try {
            User.login(new JSONObject().put("userInfo", userInfoJson), XJBaskRefManager.cbInfo(callback, false));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Exchanges the host's auth code; answers the SDK user id. */
    public void setAuthCode(String authCode, WelteTorSdkCallback<String> callback) {
        Sdk.getInstance().setAuthCode(authCode, XJBaskRefManager.cbInfo(callback, false));
    }

    public void logout(WelteTorSdkCallback<Boolean> callback) {
        User.logout(XJBaskRefManager.cbInfo(callback, false));
    }

    public boolean isLogin() {
        return SDKConfig.getInstance().isLogin();
    }

    public void getFragment(WelteTorViewType type, WelteTorSdkCallback<Fragment> callback) {
        BenefitsUi.getFragment(type.value, XJBaskRefManager.cbInfo(callback, false));
    }

    /** callback gets each page the benefits page asks the host to switch to. */
    public void registerSwitchView(Fragment sdkFragment, WelteTorSdkCallback<String> callback) {
        ((XJBenefitsFragment) sdkFragment).registerSwitchView(XJBaskRefManager.cbInfo(callback, true));
    }

    public void registerSdkListener(WelteTorAdControl adControl, WelteTorSdkCallback<Boolean> callback) {
        SdkAd.getInstance().registerRewardAd(adControl, XJBaskRefManager.cbInfo(callback, true));
    }

    public void onSdkRequestPermissionsResult(Fragment sdkFragment, int requestCode, String[] permissions, int[] grantResults) {
        if (sdkFragment instanceof XJBenefitsFragment) {
            ((XJBenefitsFragment) sdkFragment).onSdkRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onSdkActivityResult(Fragment sdkFragment, int requestCode, int resultCode, Intent data) {
        if (sdkFragment instanceof XJBenefitsFragment) {
            ((XJBenefitsFragment) sdkFragment).onSdkActivityResult(requestCode, resultCode, data);
        }
    }
}
