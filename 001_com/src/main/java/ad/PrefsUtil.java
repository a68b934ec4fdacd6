package ad;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed reads from the app's plain preferences (the default value decides the type), and int writes.
 */
public class PrefsUtil {

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static void put(Context ctx, String key, int value) {
        prefs(ctx).edit().putInt(key, value).apply();
    }

    public static Object get(Context ctx, String key, Object defaultValue) {
        SharedPreferences sp = prefs(ctx);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }
}
