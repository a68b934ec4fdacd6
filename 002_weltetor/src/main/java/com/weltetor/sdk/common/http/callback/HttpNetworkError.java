/*
 * Immutable error passed to onError: the code is -1 for transport failures, the JSON code field
 * when the body has one, and otherwise the HTTP status.
 */
package com.weltetor.sdk.common.http.callback;

public class HttpNetworkError {
    private final int errorCode;
    private final String errorMessage;

    public HttpNetworkError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorMessage() { return errorMessage; }

    @Override
    public String toString() {
        return "HttpNetworkError{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}
