/*
 * Hooks a web view host implements: image and camera requests that return strings, page switching,
 * a permission callback and QR scanning.
 */
package com.weltetor.sdk.common.interfaces;

import com.weltetor.sdk.common.utils.PermissionUtils;

public interface WebViewInterface {
    String onOpenImage();
    String onOpenCamera();
    void onSwitchView(String pageId);
    PermissionUtils.PermissionResultCallback onRequestPermission();
    void onScanQRCode();
}
