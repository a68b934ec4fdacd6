/*
 * Holds file-transfer settings with defaults of 15000 connect timeout, 30000 read timeout, 2
 * retries, 1 MB chunks, caching on and MD5 checking off; setters store values without validation.
 */
package com.weltetor.sdk.common.http.config;

public class FileTransferConfig {
    private int connectTimeout = 15000;
    private int readTimeout = 30000;
    private int maxRetry = 2;
    private int chunkSize = 1024 * 1024; // 1MB
    private boolean enableCache = true;
    private boolean verifyMd5 = false;
    
    /**
     * Returns a new instance on each call, so changing one default config never affects another.
     */
    public static FileTransferConfig getDefault() {
        return new FileTransferConfig();
    }

    public void setConnectTimeout(int timeout) { this.connectTimeout = timeout; }
    public void setReadTimeout(int timeout) { this.readTimeout = timeout; }
    public void setMaxRetry(int maxRetry) { this.maxRetry = maxRetry; }
    /**
     * Zero or negative sizes are kept as given.
     */
    public void setChunkSize(int chunkSize) { this.chunkSize = chunkSize; }
    public void setEnableCache(boolean enable) { this.enableCache = enable; }
    public void setVerifyMd5(boolean verify) { this.verifyMd5 = verify; }

    public int getConnectTimeout() { return connectTimeout; }
    public int getReadTimeout() { return readTimeout; }
    public int getMaxRetry() { return maxRetry; }
    public int getChunkSize() { return chunkSize; }
    public boolean isEnableCache() { return enableCache; }
    public boolean isVerifyMd5() { return verifyMd5; }
}
