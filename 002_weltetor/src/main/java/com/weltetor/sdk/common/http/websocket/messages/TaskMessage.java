package com.weltetor.sdk.common.http.websocket.messages;

import com.weltetor.sdk.common.http.utils.SdkLog;
import com.weltetor.sdk.common.http.websocket.interfaces.IWSMessage;

import org.json.JSONObject;

public class TaskMessage extends IWSMessage {

    @Override
    public void init() {
        acknowledge();
    }

    @Override
    public String getMessageType() {
        return "task";
    }

    /**
     * Only logs the payload, so nothing from a task message is kept; init acknowledges it.
     */
    @Override
    public void createContent(JSONObject item) {
        SdkLog.info(TAG, "createContent: " + item.toString());
    }
}
