package config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.tencent.mmkv.MMKV;

import pe.ConfigKeys;
import prefs.PrefsReader;

/**
 * Ad keys: the ad-id group/keys of the home config and the ad-type/page flags of the task config.
 */
public class AdConfigKeys {
    public static final String GROUP_AD = "ad";
    public static final String KEY_REWARD_VIDEO = "reward_video";
    public static final String REWARD_VIDEO_PRIMARY = KEY_REWARD_VIDEO;
    public static final String REWARD_VIDEO_SECONDARY = "reward_video_backup";
    public static final String AD_TYPE_DRAMA = "DRAMA";
    public static final String PAGE_FIRST_AD = "FIRST_AD";
    public static final String PAGE_INTERVAL_AD = "INTERVAL_AD";

    public static String getAdId(String group, String key, JsonObject adConfig) {
        return ConfigKeys.getValue(null, group, key, adConfig);
    }

    /** The reward-video id under the primary key, else under the secondary one. */
    public static String resolveAdId(String primaryKey, String secondaryKey, Context ctx) {
        JsonObject adConfig = PrefsReader.getRewardAdConfig(MMKV.defaultMMKV());
        String id = getAdId(GROUP_AD, primaryKey, adConfig);
        return TextUtils.isEmpty(id) ? getAdId(GROUP_AD, secondaryKey, adConfig) : id;
    }
}
