// Stand-in for the Pangle short-drama SDK's DJXPlaySpeedScope.
package com.bytedance.sdk.djx;

public enum DJXPlaySpeedScope {
    DJX_VIDEO_SPEED_SCOPE_DRAMA
}
