/*
 * Holds one lazily created WebSocket client built from BASE_URL and the stored SDK app token, and
 * sends text through it. The isInit flag records whether construction succeeded; sendMessage
 * checks it and drops messages when it is false.
 */
package com.weltetor.sdk.common.http.websocket;

import com.weltetor.sdk.common.http.utils.SdkLog;
import com.weltetor.sdk.common.utils.SdkSPUtils;

import java.net.URI;

import org.json.JSONObject;

public class WebSocketManager {
    private WelteTorWebSocketClient webSocketClient;

    private static WebSocketManager instance;

    /** 长连接地址（TLS，令牌在地址中），系统属性 weltetor.ws.url 可改；连本地明文服务时显式设为 ws:// */
    public static String BASE_URL = System.getProperty("weltetor.ws.url", "wss://127.0.0.1:9290");

    /**
     * The connection starts inside the client constructor; any exception, such as a malformed
     * address from URI.create, is printed and leaves isInit false.
     */
    private WebSocketManager() {
        try {
            webSocketClient = new WelteTorWebSocketClient(URI.create(BASE_URL + "/ws?token=" + SdkSPUtils.getSdkAppToken()));
            isInit = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field initializers run before the constructor body, so this false never overwrites the true
     * set there.
     */
    private boolean isInit = false;

    public static WebSocketManager getInstance() {
        if (instance == null) {
            instance = new WebSocketManager();
        }
        return instance;
    }

    /**
     * Sends {"action":"ack_response","data":{"message_id":id},"status":"success"}; failures are
     * logged, not thrown.
     */
    public void ackMessage(String msgId){
        try {
            JSONObject json = new JSONObject();
            json.put("action", "ack_response");

            JSONObject data = new JSONObject();
            data.put("message_id", msgId);
            json.put("data", data);
            json.put("status", "success");

            webSocketClient.send(json.toString());
        } catch (Exception e) {
            SdkLog.error(e);
        }
    }
    public void sendMessage(String formattedMessage) {
        try {
            if (!isInit) {
                return;
            }
            webSocketClient.send(formattedMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
