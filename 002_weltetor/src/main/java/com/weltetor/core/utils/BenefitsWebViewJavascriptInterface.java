/*
 * Bridges JavaScript in a WebView to native SDK features: page scripts call these
 * @JavascriptInterface methods, which read stored values from SdkSPUtils or SDKConfig or forward
 * work to SdkAd, Sdk, the permission helpers and the host-supplied WebViewInterface. WebView
 * invokes them on its own background thread, so calls that show UI or open pages are posted to a
 * Handler on the main looper, while getters answer directly. The showAd overloads fill in defaults
 * and all meet in the five-argument version. The constructor's context must be an Activity for
 * requestLocationPermission.
 */
package com.weltetor.core.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.flashgame.xswsdk.XSWManager;
import com.xianwan.sdklibrary.helper.XWADPage;
import com.xianwan.sdklibrary.helper.XWADPageConfig;
import com.weltetor.core.sdk.Sdk;
import com.weltetor.core.sdk.SdkAd;
import com.weltetor.core.views.XJBenefitsFragment;
import com.weltetor.sdk.common.bean.SDKConfig;
import com.weltetor.sdk.common.bean.WelteTorAdTypeBean;
import com.weltetor.sdk.common.http.utils.SdkLog;
import com.weltetor.sdk.common.interfaces.WebViewInterface;
import com.weltetor.sdk.common.utils.GPSUtils;
import com.weltetor.sdk.common.utils.PermissionUtils;
import com.weltetor.sdk.common.utils.SdkSPUtils;

public class BenefitsWebViewJavascriptInterface {
    private String TAG = "页面调用";
    private Context context;
    private Handler handler;
    private WebViewInterface webViewInterface;

    //构造函数，传入上下文和 WebView 回调接口
    public BenefitsWebViewJavascriptInterface(Context context, WebViewInterface webViewInterface) {
        this.context = context;
        // Bound to the main looper so every posted task runs on the UI thread, whichever bridge
        // thread called in.
        this.handler = new Handler(Looper.getMainLooper());
        this.webViewInterface = webViewInterface;
    }

    @JavascriptInterface
    public String getToken() {
        return SdkSPUtils.getSdkAppToken();
    }

    @JavascriptInterface
    public String getAppId() {
        return SdkSPUtils.getSdkAppId();
    }

    /**
     * Runs on the bridge thread without posting, and returns nothing to the page.
     */
    @JavascriptInterface
    public void getLocation() {
        //获取经纬度
        new GPSUtils(context).getBothLocations();
    }

    /**
     * Shortest form: points "-1", remark null, extra and registerCallback empty; each longer
     * overload adds one caller value and passes the rest on as defaults.
     */
    @JavascriptInterface
    public void showAd(String type) {
        SdkLog.info(TAG,"showAd",type);
        showAd(type,"-1",null,"");
    }

    @JavascriptInterface
    public void showAd(String type, String points) {
        SdkLog.info(TAG,"showAd",type,points);
        showAd(type,points,null,"");
    }

    @JavascriptInterface
    public void showAd(String type, String points,String remark) {
        SdkLog.info(TAG,"showAd",type,points,remark);
        showAd(type,points,remark,"");
    }

    @JavascriptInterface
    public void showAd(String type, String points, String remark, String extra) {
        SdkLog.info(TAG,"showAd",type,points,remark,extra);
        showAd(type,points,remark,extra,"");
    }

    /**
     * Not posted, so the ad load starts on the calling bridge thread.
     */
    @JavascriptInterface
    public void showAd(String type, String points, String remark, String extra, String registerCallback) {
        // 打印日志
        SdkLog.info("\u9875\u9762\u8c03\u7528\u5e7f\u544a", "type = " + type + ",points = " + points + ",remake = " + remark + ",extra = " + extra);
        // A non-numeric type such as "video" throws NumberFormatException, which is printed and
        // leaves the reward-video constant; "5" becomes 5.
        int currentAdType = WelteTorAdTypeBean.AD_TYPE_REWARD_VIDEO;
        try{
            currentAdType = Integer.parseInt(type);
        }catch (Exception e){
            e.printStackTrace();
        }
        SdkAd.getInstance().loadRewardAd(currentAdType, points,remark,extra, registerCallback);
    }

    /**
     * Returns an int rather than a boolean: 1 when the fine and coarse location check passes,
     * otherwise 0.
     */
    @JavascriptInterface
    public int checkLocationPermission() {
        // 检查所需权限
        return PermissionUtils.checkPermissions(context, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        }) ? 1 : 0;
    }

    @JavascriptInterface
    public void requestLocationPermission(String msg,String reason) {
        // Posted because it shows a dialog; the cast throws ClassCastException on the UI thread if
        // the context is not an Activity, and the result is tagged with
        // XJBenefitsFragment.LOCATION_PERMISSION_REQUEST_CODE and the listener from
        // onRequestPermission().
        handler.post(() -> {
            PermissionUtils.requestPermissionsWithDialog((Activity) context,new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            },XJBenefitsFragment.LOCATION_PERMISSION_REQUEST_CODE,msg,reason,webViewInterface.onRequestPermission());

        });
    }

    @JavascriptInterface
    public void getUserInfo() {
        handler.post(() -> {
            SdkAd.getInstance().updateUserInfo();
        });
    }

    @JavascriptInterface
    public void callScanQRCode() {
        handler.post(() -> {
            webViewInterface.onScanQRCode();
        });
    }


    /**
     * Unlike the posted calls, this runs on the bridge thread and hands the host's string straight
     * back to the page.
     */
    @JavascriptInterface
    public String openImage() {
        return webViewInterface.onOpenImage();
    }

    @JavascriptInterface
    public String openCamera() {
        return webViewInterface.onOpenCamera();
    }

    @JavascriptInterface
    public void switchView(String ref) {
        SdkLog.debug("WebView JS", "切换到:" + ref);
        handler.post(() -> {
            webViewInterface.onSwitchView(ref);
        });
    }

    /**
     * Returns the integer core version as text, e.g. 113 becomes "113".
     */
    @JavascriptInterface
    public String getSdkCoreVersion() {
        return SDKConfig.getInstance().getSdkVersion();
    }

    @JavascriptInterface
    public String getSdkVersion() {
        // Returns the API version string, a different value from getSdkCoreVersion.
        return SDKConfig.getInstance().sdkApiVersion;
    }

    @JavascriptInterface
    public void openGameList() {
        handler.post(() -> {
            SdkLog.info("OAID = " + SdkSPUtils.getOAID());
            // getUpdateCore() must already be set or this line throws; initGame is called whenever
            // isInitGame is false.
            if(!SDKConfig.getInstance().getUpdateCore().isInitGame){
                Sdk.getInstance().initGame();
            }
            // The same stored OAID fills both the msa and cn fields, with the stored user id as
            // the builder key.
            XWADPage.jumpToAD(new XWADPageConfig
                    .Builder(SdkSPUtils.getSdkUserId())
                    .pageType(0)
                    .msaOAID(SdkSPUtils.getOAID())
                    .cnOAID(SdkSPUtils.getOAID())
                    .build());
        });
    }

    @JavascriptInterface
    public void openMissionList() {
        handler.post(() -> {
            // Same pattern as the game list: initMission runs whenever isInitMission is false,
            // then the task list opens for the stored user id.
            if(!SDKConfig.getInstance().getUpdateCore().isInitMission){
                Sdk.getInstance().initMission();
            }
            XSWManager.open(context, SdkSPUtils.getSdkUserId());
        });
    }
}
