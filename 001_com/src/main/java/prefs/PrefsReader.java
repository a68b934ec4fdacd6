package prefs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;
import com.weltatra.ztdh.app.base.UserDataManager;

/**
 * Reads and writes the cached settings in the app's settings store (BaseActivity.mSetting).
 */
public class PrefsReader {
    public static final String KEY_TYPE_ID = "typeId";

    public static void saveTypeId(MMKV setting, String typeId) {
        setting.putString(KEY_TYPE_ID, typeId);
    }

    /** The home config (group → key → value) that UserDataManager.loadHomeConfig kept; empty before. */
    public static JsonObject getDramaConfig(MMKV setting) {
        return JsonParser.parseString(setting.getString(UserDataManager.KEY_HOME_CONFIG, "{}")).getAsJsonObject();
    }

    /** The reward-ad ids live in the same home config, under their own group. */
    public static JsonObject getRewardAdConfig(MMKV setting) {
        return getDramaConfig(setting);
    }
}
