package pe;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.weltetor.app.common.net.bean.UserInfoBean;

/**
 * Keys of the remote home config and the lookup of one value in it.
 */
public class ConfigKeys {
    public static final String GROUP_DRAMA = "drama";
    public static final String KEY_FREE_EPISODES = "free_episodes";
    public static final String KEY_UNLOCK_EPISODES = "unlock_episodes";

    /** The value under group/key, "" when the config does not hold it. Same for every user. */
    public static String getValue(UserInfoBean user, String group, String key, JsonObject config) {
        JsonObject groupValues = config.getAsJsonObject(group);
        JsonElement value = groupValues == null ? null : groupValues.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
