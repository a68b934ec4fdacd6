package com.weltetor.sdk.utils;

import com.weltetor.sdk.ref.XJBaskRefManager;

/** Called by the core by name (ReflectionUtils.invokeSdkCallback). */
public class XJSdkRefUtils {
    public static void invokeCallback(String callbackId, String methodName, Object[] args) {
        XJBaskRefManager.invokeCallback(callbackId, methodName, args);
    }
}
