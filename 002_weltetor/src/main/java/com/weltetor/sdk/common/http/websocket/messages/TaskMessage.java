package com.weltetor.sdk.common.http.websocket.messages;

import com.weltetor.sdk.common.http.utils.SdkLog;
import com.weltetor.sdk.common.http.websocket.interfaces.IWSMessage;

import org.json.JSONObject;

public class TaskMessage extends IWSMessage {

    @Override
    public void init() {

    }

    @Override
    public String getMessageType() {
        return "task";
    }

    /**
     * Only logs the payload. init is empty, so nothing from a task message is kept.
     */
    @Override
    public void createContent(JSONObject item) {
        SdkLog.info(TAG, "createContent: " + item.toString());
    }
}
