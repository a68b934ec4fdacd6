/*
 * Routes incoming socket messages to listeners held in two static lists, in the order they were
 * registered. newMessage reads "action" and passes the "data" object either to every message
 * listener ("message") or to every system listener ("system"). Other actions are ignored. An
 * instance only parses one message's action, priority and create and expire times.
 */
package com.weltetor.sdk.common.bean;

import com.weltetor.sdk.common.http.utils.SdkLog;
import com.weltetor.sdk.common.http.websocket.interfaces.IWSMessage;
import com.weltetor.sdk.common.http.websocket.interfaces.IWSSystem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class WSocketClient {

    /**
     * Shared by all instances. Date strings must match this exact pattern, or parsing throws.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    //用户自定义消息
    private static List<IWSMessage> messageList = new ArrayList<>();
    //系统定义消息
    private static List<IWSSystem> systemList = new ArrayList<>();

    public static void registerMessages(IWSMessage listener) {
        messageList.add(listener);
    }

    public static void registerSystem(IWSSystem listener) {
        systemList.add(listener);
    }

    /**
     * If "action" or "data" is missing, the exception is logged and no listener is called.
     */
    public static void newMessage(JSONObject result) {
        try {
            //消息类型，消息(message)/系统(system)
            String actionName = result.getString("action");
            //消息内容
            JSONObject data = result.getJSONObject("data");
            switch (actionName) {
                case "message":
                    toMessage(data);
                    break;
                case "system":
                    toSystem(data);
                    break;
            }
        } catch (Exception e) {
            SdkLog.error(e);
        }
    }

    private static void toMessage(JSONObject data) {
        // Each listener is called in its own try, so one listener's exception does not stop the
        // ones after it.
        for (IWSMessage listener : messageList) {
            try {
                listener.create(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void toSystem(JSONObject data) {
        for (IWSSystem listener : systemList) {
            try {
                listener.call(data);
            } catch (Exception e) {
                SdkLog.error(e);
            }
        }
    }

    //消息类型，消息(message)/系统(system)
    private String action;

    private int priority;
    //消息创建时间
    private Date create;
    //消息过期时间
    private Date expire;

    /**
     * Fields are filled in order. If one step fails, the fields after it keep their defaults (null
     * or 0).
     */
    public WSocketClient(JSONObject result) {
        try {
            action = result.getString("action");
            priority = result.getInt("priority");
            create = dateFormat.parse(result.getString("created_at"));
            expire = dateFormat.parse(result.getString("expire_at"));
        } catch (Exception e) {
            SdkLog.error(e);
        }
    }

}
