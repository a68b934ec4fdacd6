/*
 * Holds general request settings: connect and read timeouts of 15000 each, default headers,
 * caching off with a max size of 100, one retry, and weak-network handling off; getters return the
 * stored values unchanged.
 */
package com.weltetor.sdk.common.http.config;

import java.util.HashMap;
import java.util.Map;

public class HttpNetworkConfig {
    private int connectTimeout = 15000;
    private int readTimeout = 15000;
    private Map<String, String> defaultHeaders = new HashMap<>();
    private boolean enableCache = false;
    private int cacheMaxSize = 100;
    private int maxRetries = 1;
    private boolean enableWeakNetworkHandling = false;
    
    /**
     * Returns a fresh instance on each call, so defaults are never shared between callers.
     */
    public static HttpNetworkConfig getDefaultConfig() {
        return new HttpNetworkConfig();
    }

    public void setConnectTimeout(int timeout) { this.connectTimeout = timeout; }
    public void setReadTimeout(int timeout) { this.readTimeout = timeout; }
    /**
     * Adding an existing key replaces its value.
     */
    public void addDefaultHeader(String key, String value) { this.defaultHeaders.put(key, value); }
    public void enableCache(boolean enable) { this.enableCache = enable; }
    public void setCacheMaxSize(int size) { this.cacheMaxSize = size; }
    public void setMaxRetries(int maxRetries) { this.maxRetries = maxRetries; }
    public void setEnableWeakNetworkHandling(boolean enable) { this.enableWeakNetworkHandling = enable; }

    public int getConnectTimeout() { return connectTimeout; }
    public int getReadTimeout() { return readTimeout; }
    /**
     * Returns the live header map, so edits made through it change this config.
     */
    public Map<String, String> getDefaultHeaders() { return defaultHeaders; }
    public boolean isCacheEnabled() { return enableCache; }
    public int getCacheMaxSize() { return cacheMaxSize; }
    public int getMaxRetries() { return maxRetries; }
    public boolean isWeakNetworkHandlingEnabled() { return enableWeakNetworkHandling; }
}
