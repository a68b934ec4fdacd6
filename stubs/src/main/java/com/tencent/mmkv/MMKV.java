// Stand-in for MMKV (com.tencent.mmkv): the default store kept in SharedPreferences.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class MMKV {
    private static Context context;
    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Returns the store's root folder. */
    public static String initialize(Context ctx) {
        context = ctx.getApplicationContext();
        return new File(context.getFilesDir(), "mmkv").getPath();
    }

    public static MMKV defaultMMKV() {
        if (context == null) throw new IllegalStateException("MMKV.initialize() was not called");
        // Values go to SharedPreferences, not to files under the folder initialize returns as in
        // MMKV.
        return new MMKV(context.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public MMKV putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
        return this;
    }
}
