package com.weltetor.sdk.interfaces;

/** How the host reports the ad it shows for the SDK. */
public interface OnAdControlCallback {
    void onAdShow();

    void onAdClose();

    void onAdReward(String points, String propose);

    void onAdError(int code, String message);
}
