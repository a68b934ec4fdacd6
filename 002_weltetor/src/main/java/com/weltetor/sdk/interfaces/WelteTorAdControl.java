package com.weltetor.sdk.interfaces;

/** Implemented by the host; the core calls these by name on the registered object. */
public interface WelteTorAdControl {
    void onAdLoad(Integer adType, OnAdControlCallback callback);

    void onLogout();

    void updateUserInfo(OnUserInfoCallback callback);
}
