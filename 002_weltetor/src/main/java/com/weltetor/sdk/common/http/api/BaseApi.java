/*
 * Shared base for the API classes: it turns a path into a request against BASE_URL, adds the
 * appid, token and sdk-version headers, and hands the request to HttpNetworkClient. get keeps the
 * default GET method, while post sets the JSON content type and the body string.
 */
package com.weltetor.sdk.common.http.api;

import com.weltetor.sdk.common.bean.SDKConfig;
import com.weltetor.sdk.common.http.HttpNetworkClient;
import com.weltetor.sdk.common.http.callback.HttpNetworkCallback;
import com.weltetor.sdk.common.http.callback.HttpNetworkRequest;
import com.weltetor.sdk.common.utils.SdkSPUtils;

import org.json.JSONObject;

public class BaseApi {
    /** SDK服务器地址，系统属性 weltetor.sdk.url 可改 */
    public static String BASE_URL = System.getProperty("weltetor.sdk.url", "http://127.0.0.1:8900");

    /**
     * Header values are read on each call, so a token saved after login applies to the next
     * request.
     */
    static <T extends HttpNetworkRequest> T withHeaders(T request) {
        request.addHeader("appid", SdkSPUtils.getSdkAppId());
        request.addHeader("token", SdkSPUtils.getSdkAppToken());
        request.addHeader("sdk-version", SDKConfig.getInstance().sdkApiVersion);
        return request;
    }

    static void get(String path, HttpNetworkCallback callback) {
        HttpNetworkClient.sendRequest(withHeaders(new HttpNetworkRequest(BASE_URL + path)), callback);
    }

    static void post(String path, JSONObject body, HttpNetworkCallback callback) {
        HttpNetworkRequest request = withHeaders(new HttpNetworkRequest(BASE_URL + path));
        request.setMethod("POST");
        request.addHeader("Content-Type", "application/json; charset=utf-8");
        request.setRequestBody(body.toString());
        HttpNetworkClient.sendRequest(request, callback);
    }
}
