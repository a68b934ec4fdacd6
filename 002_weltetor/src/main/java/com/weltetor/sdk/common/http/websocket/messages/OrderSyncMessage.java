/*
 * Parses order_sync messages. createContent copies order_id and status into a private holder, and
 * init logs that holder and acknowledges the message. IWSMessage.create calls createContent before
 * init, so content is set by the time init logs it.
 */
package com.weltetor.sdk.common.http.websocket.messages;

import com.weltetor.sdk.common.http.utils.SdkLog;
import com.weltetor.sdk.common.http.websocket.interfaces.IWSMessage;

import org.json.JSONObject;

public class OrderSyncMessage extends IWSMessage {

    @Override
    public String getMessageType() {
        return "order_sync";
    }

    private static class Content {
        private String orderId;
        private String status;
        @Override
        public String toString() {
            return "Content{" +
                    "orderId='" + orderId + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }
    }

    Content content;
    @Override
    public void init() {
        SdkLog.info(TAG, "确认收到信息:" + this.content);
        acknowledge();
    }

    @Override
    public void createContent(JSONObject item) {
        SdkLog.info(TAG, "createContent: " + item.toString());
        content = new Content();
        try {
            // If order_id is missing, both fields stay null and the error is only logged, so init
            // still logs and acknowledges.
            this.content.orderId = item.getString("order_id");
            this.content.status = item.getString("status");
        } catch (Exception e) {
            SdkLog.error(TAG, e);
        }
    }
}
