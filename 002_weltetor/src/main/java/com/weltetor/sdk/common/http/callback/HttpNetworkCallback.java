/*
 * Receives a request's outcome: a response, an error, or cancellation.
 */
package com.weltetor.sdk.common.http.callback;

public interface HttpNetworkCallback {
    void onSuccess(HttpNetworkResponse response);

    void onError(HttpNetworkError error);

    void onCancel(); // 请求被取消
}
