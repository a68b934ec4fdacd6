/*
 * WebSocket client that registers TaskMessage and OrderSyncMessage with WSocketClient, connects as
 * soon as it is built, logs each event, passes every non-empty incoming text to
 * WSocketClient.newMessage as a JSON object, and schedules a reconnect five seconds after each
 * close.
 */
package com.weltetor.sdk.common.http.websocket;

import com.weltetor.sdk.common.bean.WSocketClient;
import com.weltetor.sdk.common.http.utils.SdkLog;
import com.weltetor.sdk.common.http.websocket.messages.OrderSyncMessage;
import com.weltetor.sdk.common.http.websocket.messages.TaskMessage;
import com.weltetor.sdk.common.utils.StringUtils;

import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

public class WelteTorWebSocketClient extends WebSocketClient {
    private static final String TAG = "XJ_WS";
    public WelteTorWebSocketClient(URI serverUri) {
        super(serverUri);
        WSocketClient.registerMessages(new TaskMessage());
        WSocketClient.registerMessages(new OrderSyncMessage());
        connect();
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        // SdkLog joins the two parts, giving for example "open status = 101 ,  msg = Switching
        // Protocols , ".
        SdkLog.info(TAG,"open status = "+handshakedata.getHttpStatus(), " msg = "+handshakedata.getHttpStatusMessage());
    }

    @Override
    public void onMessage(String message) {
        SdkLog.info(TAG, message);

        if(StringUtils.isEmpty(message)){
            return;
        }

        try {
            // Text that is not a JSON object makes the JSONObject constructor throw; it is logged
            // and the message dropped.
            WSocketClient.newMessage(new JSONObject(message));
        }catch (Exception e) {
            SdkLog.error(TAG, e);
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // 5 秒后重连；客户端实例不能再次 connect()，需用 reconnect()
        Timer timer = new Timer();
        // A new Timer is made per close; cancelling it after reconnect lets its thread end.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                reconnect();
                timer.cancel();
            }
        },5000);
    }

    @Override
    public void onError(Exception ex) {
        SdkLog.error(TAG,ex);
    }
}
