/*
 * Fetches user info with a GET to /sdk/user/info, carrying BaseApi's appid and token headers.
 */
package com.weltetor.sdk.common.http.api;

import com.weltetor.sdk.common.http.callback.HttpNetworkCallback;

public class UserApi extends BaseApi {

    public static void getUserInfo(HttpNetworkCallback callback) {
        get("/sdk/user/info", callback);
    }
}
