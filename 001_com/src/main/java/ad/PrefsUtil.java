package ad;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed reads from the app's plain preferences (the default value decides the type), and int writes.
 */
public class PrefsUtil {

    public static void put(Context ctx, String key, int value) {
        ctx.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static Object get(Context ctx, String key, Object defaultValue) {
        SharedPreferences sp = ctx.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }
}
