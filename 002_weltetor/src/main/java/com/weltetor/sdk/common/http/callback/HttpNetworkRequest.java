/*
 * Mutable description of one HTTP request, filled in by the API helpers and read by
 * HttpNetworkClient. The method defaults to GET and the body to null, and a null body means
 * nothing is written.
 */
package com.weltetor.sdk.common.http.callback;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpNetworkRequest {
    private final String url;
    private String method = "GET";
    /**
     * Insertion-ordered, so headers go out in the order they were added; adding a name again
     * replaces its value.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String requestBody;
    /** 从失败请求库重发的请求，失败时不再入库 */
    private boolean retryRequest;

    public HttpNetworkRequest(String url) {
        this.url = url;
    }

    public void setMethod(String method) { this.method = method; }
    public void addHeader(String name, String value) { headers.put(name, value); }
    public void setRequestBody(String requestBody) { this.requestBody = requestBody; }
    public void setRetryRequest(boolean retryRequest) { this.retryRequest = retryRequest; }

    public String getUrl() { return url; }
    public String getMethod() { return method; }
    public Map<String, String> getHeaders() { return headers; }
    public String getRequestBody() { return requestBody; }
    public boolean isRetryRequest() { return retryRequest; }
}
