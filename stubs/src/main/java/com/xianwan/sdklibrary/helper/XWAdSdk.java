// Stand-in for the Xianwan game-wall SDK (com.xianwan.sdklibrary): init keeps the app id.
package com.xianwan.sdklibrary.helper;

public class XWAdSdk {
    public static String appId;

    public static void init(String appId, String appSecret) {
        XWAdSdk.appId = appId;
    }

    public static void showLOG(boolean show) {
    }
}
