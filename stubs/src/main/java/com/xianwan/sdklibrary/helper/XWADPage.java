// Stand-in for the Xianwan game-wall SDK (com.xianwan.sdklibrary): opening the wall records its config and app id.
package com.xianwan.sdklibrary.helper;

public class XWADPage {
    /** The last opened wall: its config and the app id the SDK was initialised with then. */
    public static XWADPageConfig opened;
    public static String openedAppId;

    public static void jumpToAD(XWADPageConfig config) {
        opened = config;
        openedAppId = XWAdSdk.appId;
    }
}
