/*
 * Abstract base with one method that receives a JSON payload.
 */
package com.weltetor.sdk.common.http.websocket.interfaces;

import org.json.JSONObject;

public abstract class IWSSystem {
    public abstract void call(JSONObject data);
}
