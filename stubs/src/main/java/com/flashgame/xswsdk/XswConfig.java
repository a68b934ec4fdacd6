// Stand-in for the XSW task-wall SDK (com.flashgame.xswsdk): channel id and secret key.
package com.flashgame.xswsdk;

public class XswConfig {
    public final String channelId;
    public final String secretKey;

    public XswConfig(String channelId, String secretKey) {
        this.channelId = channelId;
        this.secretKey = secretKey;
    }
}
