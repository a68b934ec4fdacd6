// Stand-in for the XSW task-wall SDK (com.flashgame.xswsdk): keeps the channel id.
package com.flashgame.xswsdk;

public class XswConfig {
    public final String channelId;

    public XswConfig(String channelId, String secretKey) {
        this.channelId = channelId;
    }
}
