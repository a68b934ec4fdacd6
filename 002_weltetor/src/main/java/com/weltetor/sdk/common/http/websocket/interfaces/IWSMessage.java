/*
 * Base for websocket messages built from a JSON envelope. create reads message_id, type and title.
 * Only when type equals the subclass's getMessageType does it pass the content object to
 * createContent and then call init. acknowledge reports the stored messageId to the
 * WebSocketManager singleton.
 */
package com.weltetor.sdk.common.http.websocket.interfaces;

import com.weltetor.sdk.common.http.utils.SdkLog;
import com.weltetor.sdk.common.http.websocket.WebSocketManager;

import org.json.JSONObject;

public abstract class IWSMessage {
    protected static String TAG;
    private String messageId;
    private String type;
    private String title;

    abstract public void init();

    abstract public void createContent(JSONObject content);

    abstract public String getMessageType();

    public void create(JSONObject data) {
        try {
            this.messageId = data.getString("message_id");
            this.type = data.getString("type");
            this.title = data.getString("title");
            // TAG is static, so all subclasses share one value: the class name of whichever
            // message last reached this line in create.
            TAG = getClass().getName();
            if (this.type.equals(getMessageType())) {
                createContent(data.getJSONObject("content"));
                init();
            }
        } catch (Exception e) {
            SdkLog.error(e);
        }
    }

    public void acknowledge() {
        WebSocketManager.getInstance().ackMessage(messageId);
    }
}
