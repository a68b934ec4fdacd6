/*
 * Status code and body text of a finished request; for downloads, the body holds the saved file's
 * path.
 */
package com.weltetor.sdk.common.http.callback;

import org.json.JSONObject;

public class HttpNetworkResponse {
    private final int statusCode;
    private final String responseBody;

    public HttpNetworkResponse(int statusCode, String responseBody) {
        this.statusCode = statusCode;
        this.responseBody = responseBody;
    }

    public int getStatusCode() { return statusCode; }
    public String getResponseBody() { return responseBody; }

    /** 响应体不是JSON对象时为 null */
    public JSONObject getJsonObject() {
        try {
            // Parses the body again on each call, and nothing is cached.
            return new JSONObject(responseBody);
        } catch (Exception e) {
            return null;
        }
    }
}
