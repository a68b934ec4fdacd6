/*
 * Single-method listener that is handed an SdkUserInfo object.
 */
package com.weltetor.sdk.common.interfaces;

import com.weltetor.sdk.common.bean.SdkUserInfo;

public interface OnUserEventListener {

    /**
     * 用户信息变更
     */
    void onUserInfoUpdate(SdkUserInfo info);
}
