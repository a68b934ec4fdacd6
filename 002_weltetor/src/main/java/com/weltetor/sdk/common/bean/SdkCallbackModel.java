/*
 * Holds the callback id that User passes to ReflectionUtils for every success or error report,
 * plus a return type string; both start null.
 */
package com.weltetor.sdk.common.bean;

public class SdkCallbackModel {
    private String callbackId;
    private String returnType;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getReturnType() {
        return returnType;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }
}
