package com.weltetor.sdk.common.http.websocket.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.weltetor.sdk.common.bean.SDKConfig;
import com.weltetor.sdk.common.bean.WSocketClient;
import com.weltetor.sdk.common.http.websocket.WebSocketManager;
import com.weltetor.sdk.common.utils.SdkSPUtils;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WebSocketMessagesTest {

    @Test
    public void messagesReachTheirHandlerByTypeAndAckGoesToTheServer() throws Exception {
        SDKConfig.getInstance().setApplication(RuntimeEnvironment.getApplication());
        SdkSPUtils.setSdkAppToken("t1");
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        String[] path = new String[1];
        CountDownLatch started = new CountDownLatch(1);
        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                path[0] = handshake.getResourceDescriptor();
                conn.send(message("m1", "task", "{\"task_id\":\"t5\"}"));
                conn.send(message("m2", "order_sync", "{\"order_id\":\"o9\",\"status\":\"paid\"}"));
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                received.add(message);
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        server.start();
        assertTrue(started.await(5, TimeUnit.SECONDS));
        try {
            WebSocketManager.BASE_URL = "ws://127.0.0.1:" + server.getPort();
            OrderSyncMessage order = new OrderSyncMessage();
            WSocketClient.registerMessages(order);
            WebSocketManager.getInstance();
            long end = System.currentTimeMillis() + 5000;
            while (order.content == null && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            assertNotNull(order.content);
            assertTrue(String.valueOf((Object) order.content).contains("o9"));
            assertTrue(ShadowLog.getLogs().stream().anyMatch(l ->
                    l.tag.equals(TaskMessage.class.getName()) && l.msg.contains("t5")));
            assertEquals("/ws?token=t1", path[0]);

            order.onUseAllow();
            JSONObject ack = new JSONObject(received.poll(5, TimeUnit.SECONDS));
            assertEquals("ack_response", ack.getString("action"));
            assertEquals("m2", ack.getJSONObject("data").getString("message_id"));
        } finally {
            server.stop(1000);
        }
    }

    private static String message(String id, String type, String content) {
        return "{\"action\":\"message\",\"data\":{\"message_id\":\"" + id + "\",\"type\":\"" + type
                + "\",\"title\":\"n\",\"content\":" + content + "}}";
    }
}
