// Stand-in for the XSW task-wall SDK (com.flashgame.xswsdk): keeps the config; opening records the user and channel.
package com.flashgame.xswsdk;

import android.content.Context;

public class XSWManager {
    public static XswConfig config;
    /** The last opened wall: the user id and the channel id it was opened under. */
    public static String openedUserId;
    public static String openedChannelId;

    public static void setConfig(XswConfig config) {
        XSWManager.config = config;
    }

    public static void open(Context context, String userId) {
        openedUserId = userId;
        openedChannelId = config == null ? null : config.channelId;
    }
}
