/*
 * IWSSystem handler whose call method leaves the JSON payload untouched and returns.
 */
package com.weltetor.sdk.common.http.websocket.system;

import com.weltetor.sdk.common.http.websocket.interfaces.IWSSystem;

import org.json.JSONObject;

public class SystemCall extends IWSSystem {

    @Override
    public void call(JSONObject data) {

    }
}
