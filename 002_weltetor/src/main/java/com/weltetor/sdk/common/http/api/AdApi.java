/*
 * Posts ad points to /sdk/ad/points through BaseApi.post; a null type or remark is left out of the
 * body, since JSONObject.put removes keys with null values.
 */
package com.weltetor.sdk.common.http.api;

import com.weltetor.sdk.common.http.callback.HttpNetworkCallback;

import org.json.JSONObject;

public class AdApi extends BaseApi {

    public static void pushAdData(long points, Integer type, String remark, HttpNetworkCallback callback) {
        try {
            JSONObject body = new JSONObject();
            body.put("points", points);
            body.put("type", type);
            body.put("remark", remark);
            post("/sdk/ad/points", body, callback);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
