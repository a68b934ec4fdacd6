// Stand-in for the Pangle short-drama SDK's DJXUnlockModeType (unlock mode type).
package com.bytedance.sdk.djx.model;

public enum DJXUnlockModeType {
    UNLOCKTYPE_DEFAULT
}
