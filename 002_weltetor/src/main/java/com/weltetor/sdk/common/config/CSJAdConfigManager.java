/*
 * Lazily created singleton that serves fixed ad identifiers. Values come only from the field
 * initializers and there are no setters, so getFullScreenVideoAdCode returns null.
 */
package com.weltetor.sdk.common.config;

public class CSJAdConfigManager {
    private static CSJAdConfigManager instance = null;
    private String appId = "YOUR_APP_ID";
    private String rewardVideoAdCode = "YOUR_REWARD_VIDEO_AD_CODE";
    private String fullScreenVideoAdCode;

    private  CSJAdConfigManager() {
    }

    /**
     * Double-checked creation: the outer check avoids locking once the instance exists, and the
     * inner check stops two waiting threads from each creating one.
     */
    public static CSJAdConfigManager getInstance() {
        if (instance == null) {
            synchronized (CSJAdConfigManager.class) {
                if (instance == null) {
                    instance = new CSJAdConfigManager();
                }
            }
        }
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public String getRewardVideoAdCode() {
        return rewardVideoAdCode;
    }

    public String getFullScreenVideoAdCode() {
        return fullScreenVideoAdCode;
    }
}
