/*
 * Static entry point: init stores the Application in SDKConfig, registers activity lifecycle
 * tracking and starts the RequestRetryTimer, all before Sdk.init receives the config and callback
 * info. submitAdData converts the request's string fields and passes them to SdkAd.pushAdData.
 */
package com.weltetor.core;

import android.app.Application;

import com.weltetor.core.sdk.SdkAd;
import com.weltetor.core.sdk.Sdk;
import com.weltetor.sdk.common.bean.SDKConfig;
import com.weltetor.sdk.common.utils.RequestRetryTimer;
import com.weltetor.sdk.common.utils.SdkUtils;

import org.json.JSONObject;

/**
 * 核心入口（热修复包中按类名加载）
 */
public class XJSDK {

    /** 热修复包版本，SdkUtils.getJarVersion 反射读取 */
    public static String getSdkVersion() {
        return SDKConfig.getInstance().getSdkVersion();
    }

    /**
     * 初始化核心：保存 Application、跟踪 Activity、启动失败请求定时重发，再执行 Sdk.init
     */
    public static void init(Application application, JSONObject sdkConfig, JSONObject cbInfo) {
        SDKConfig.getInstance().setApplication(application);
        SdkUtils.registerActivityLifecycleCallbacks();
        RequestRetryTimer.getInstance().startTimer();
        Sdk.getInstance().init(sdkConfig, cbInfo);
    }

    /**
     * 上报广告点数，req: points、type、remark
     */
    public static void submitAdData(JSONObject req, JSONObject cbInfo) throws Exception {
        // points is parsed as a double and truncated, so 12.9 becomes 12; a missing points or type
        // throws JSONException and non-numeric text NumberFormatException, both leaving through
        // throws Exception; a missing remark becomes an empty string.
        SdkAd.getInstance().pushAdData((long) Double.parseDouble(req.getString("points")),
                Integer.valueOf(req.getString("type")), req.optString("remark"), cbInfo);
    }
}
