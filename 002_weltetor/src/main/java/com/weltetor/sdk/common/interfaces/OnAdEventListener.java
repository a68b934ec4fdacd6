/*
 * Listener for ad events: show, close and error carry the ad type and a method id, while a reward
 * carries points info.
 */
package com.weltetor.sdk.common.interfaces;

import com.weltetor.sdk.common.bean.AdPointsInfo;

public interface OnAdEventListener {
    void onAdClose(int adType, String methodId);

    void onAdError(int adType, int code, String message, String methodId);

    void onAdShow(int adType, String methodId);

    void onAdReward(AdPointsInfo info);
}
