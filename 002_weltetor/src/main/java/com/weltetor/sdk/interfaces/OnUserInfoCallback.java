package com.weltetor.sdk.interfaces;

public interface OnUserInfoCallback {
    /** userInfo must declare {@code String toJson()} (the user's JSON: thirdUserId, nickName, avatarUrl, ...). */
    void onUserInfo(Object userInfo);
}
