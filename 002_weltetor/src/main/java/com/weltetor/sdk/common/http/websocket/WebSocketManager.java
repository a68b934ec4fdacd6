package com.weltetor.sdk.common.http.websocket;

import com.weltetor.sdk.common.http.utils.SdkLog;
import com.weltetor.sdk.common.utils.SdkSPUtils;

import java.net.URI;

import org.json.JSONObject;

public class WebSocketManager {
    private WelteTorWebSocketClient webSocketClient;

    private static WebSocketManager instance;

    private static String BASE_URL = "ws://192.168.1.150:8900";

    private WebSocketManager() {
        try {
            BASE_URL = "ws://192.168.1.55:9290";
            webSocketClient = new WelteTorWebSocketClient(URI.create(BASE_URL + "/ws?token=" + SdkSPUtils.getSdkAppToken()));
            isInit = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isInit = false;

    public static WebSocketManager getInstance() {
        if (instance == null) {
            instance = new WebSocketManager();
        }
        return instance;
    }

    public void callMessage(String msgId){
        try {
            JSONObject json = new JSONObject();
            json.put("action", "ack_response");

            JSONObject data = new JSONObject();
            data.put("message_id", msgId);
            json.put("data", data);
            json.put("status", "success");

            webSocketClient.onMessage(json.toString());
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
