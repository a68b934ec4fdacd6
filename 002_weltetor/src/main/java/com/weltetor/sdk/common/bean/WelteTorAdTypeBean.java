/*
 * Integer codes for each ad format, spaced 1000 apart.
 */
package com.weltetor.sdk.common.bean;

public class WelteTorAdTypeBean {
    public static final int AD_TYPE_REWARD_VIDEO = 1000;
    public static final int AD_TYPE_INTERSTITIAL = 2000;
    public static final int AD_TYPE_BANNER = 3000;
    public static final int AD_TYPE_NATIVE = 4000;
    public static final int AD_TYPE_SPLASH = 5000;
}
