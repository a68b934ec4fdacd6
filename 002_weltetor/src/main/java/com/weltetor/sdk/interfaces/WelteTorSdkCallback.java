package com.weltetor.sdk.interfaces;

/** Answer of an SDK call: the result with the SDK's code and message, or an error. */
public class WelteTorSdkCallback<T> {
    public void onSuccess(T result, Integer code, String message) {
    }

    public void onError(Integer code, String message) {
    }
}
