// Stand-in for Umeng's MobclickAgent: keeps the signed-in user id and the profile values for a run to read.
package com.umeng.analytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MobclickAgent {
    public static volatile String signedInUserId;
    public static final Map<String, Object> PROFILE = new ConcurrentHashMap<>();

    public static void onProfileSignIn(String userId) {
        signedInUserId = userId;
    }

    public static void userProfile(String key, Object value) {
        PROFILE.put(key, value);
    }
}
