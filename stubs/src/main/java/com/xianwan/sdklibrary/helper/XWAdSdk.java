// Stand-in for the Xianwan game-wall SDK (com.xianwan.sdklibrary): init keeps the app id and secret.
package com.xianwan.sdklibrary.helper;

public class XWAdSdk {
    public static String appId;
    public static String appSecret;
    public static boolean showLog;

    public static void init(String appId, String appSecret) {
        XWAdSdk.appId = appId;
        XWAdSdk.appSecret = appSecret;
    }

    public static void showLOG(boolean show) {
        showLog = show;
    }
}
