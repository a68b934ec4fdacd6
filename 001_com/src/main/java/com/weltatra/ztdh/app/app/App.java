package com.weltatra.ztdh.app.app;

import android.app.Application;

import com.bytedance.sdk.djx.DJXSdk;
import com.tencent.mmkv.MMKV;
import com.weltetor.sdk.WelteTorSDKManager;
import com.weltetor.sdk.interfaces.WelteTorSdkCallback;

import org.litepal.LitePal;

import jc.EventBus;
import kc.VideoPlayEvent;

/**
 * The application: sets up the stores and SDKs the screens read before the first one opens.
 */
public class App extends Application {
    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MMKV.initialize(this);
        LitePal.initialize(this);
        WelteTorSDKManager.getInstance().init(this, AppConstants.WELTETOR_APP_ID, null, new WelteTorSdkCallback<>());
    }

    /** (Re)checks the short-drama SDK start and tells the screens waiting for it (VideoPlayEvent.started). */
    public void notifyDramaSdkState() {
        EventBus.getDefault().post(new VideoPlayEvent(DJXSdk.isStartSuccess()));
    }
}
