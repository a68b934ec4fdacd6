/*
 * Holds process-wide SDK settings in a lazily created singleton: the Application, the core update
 * bean, app id, home and store URLs, plus version values and a shared main-thread Handler. isLogin
 * reads login state from the token and user id stored in SdkSPUtils, not from fields here.
 * checkVersion compares the API version with the minimum part by part. Object fields without
 * initialisers start null, so setters such as setUpdateCore must run before their getters are
 * relied on.
 */
package com.weltetor.sdk.common.bean;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.weltetor.sdk.common.http.utils.SdkLog;
import com.weltetor.sdk.common.utils.SdkSPUtils;
import com.weltetor.sdk.common.utils.StringUtils;

public class SDKConfig {

    /**
     * Created when the class loads and bound to the main looper, so tasks posted through
     * getHandler run on the UI thread.
     */
    static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile SDKConfig instance;
    private Application application;
    private SdkConfigCoreBean updateCore;
    private String appId;
    private String homeUrl;
    private String storeUrl;
    /**
     * Returned as text by getSdkVersion, so 113 gives "113"; the two public strings below are
     * mutable and are what checkVersion compares.
     */
    private int sdkVersion = 113;
    public String sdkApiVersion = "1.0.3";
    public String minSdkVersion = "1.0.4";
    public static final String INTERNAL_DIR = "xj/core";
    public static final String FRAGMENT_HOME = "home";
    public static final String FRAGMENT_STORE = "store";
    public static final String FRAGMENT_MALL_HOME = "mall_home";

    /**
     * Public, static and mutable; any code may switch it.
     */
    public static boolean isDebug = false;

    private SDKConfig() {
    }

    public static SDKConfig getInstance() {
        if (instance == null) {
            synchronized (SDKConfig.class) {
                if (instance == null) {
                    instance = new SDKConfig();
                }
            }
        }
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public static Handler getHandler() {
        return handler;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public SdkConfigCoreBean getUpdateCore() {
        return updateCore;
    }

    public void setUpdateCore(SdkConfigCoreBean updateCore) {
        this.updateCore = updateCore;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    /**
     * 登录状态校验
     * true 已登录
     * false 未登录
     *
     * @return
     */
    public boolean isLogin() {
        // Both values must be non-empty; a token with no user id counts as logged out.
        boolean tokenEmpty = StringUtils.isEmpty(SdkSPUtils.getSdkAppToken());
        boolean uidEmpty = StringUtils.isEmpty(SdkSPUtils.getSdkUserId());
        return !tokenEmpty && !uidEmpty;
    }

    /**
     * 版本校验
     * true 校验成功
     * false 校验失败
     *
     * @return
     */
    public boolean checkVersion() {
        String[] needVersion = minSdkVersion.split("\\.");
        try {
            // 逐段按数字比较（1.1 高于 1.0.4）
            String[] currentVersion = sdkApiVersion.split("\\.");
            for (int i = 0; i < needVersion.length; i++) {
                int need = Integer.parseInt(needVersion[i]);
                int current = i < currentVersion.length ? Integer.parseInt(currentVersion[i]) : 0;
                if (current != need) {
                    return current > need;
                }
            }
        } catch (Exception e) {
            SdkLog.error(e);
            return false;
        }
        return true;
    }

    /**
     * 获取core版本
     *
     * @return
     */
    public String getSdkVersion() {
        return sdkVersion + "";
    }

    public int getSdkVersionCode() {
        return sdkVersion;
    }
}
