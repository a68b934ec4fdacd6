package com.weltetor.sdk.common.http.interfaces;

public interface HttpNetworkProgressCallback {
    void onProgress(long current, long total);
    
    /**
     * 网络状态变化时的回调
     * @param networkType 网络类型描述
     * @param isConnected 是否已连接
     */
    default void onNetworkStatusChanged(String networkType, boolean isConnected) {}
    
    /**
     * 网络状态异常（断网或弱网）时的回调
     * @param isWeakNetwork 是否为弱网状态
     */
    default void onWeakNetworkDetected(boolean isWeakNetwork) {}
}
