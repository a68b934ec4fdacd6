// Stand-in for Tencent Bugly's CrashReport: keeps reported exceptions and user data for a run to read.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashReport {
    public static final List<Throwable> EXCEPTIONS = new CopyOnWriteArrayList<>();
    public static final Map<String, String> USER_DATA = Collections.synchronizedMap(new LinkedHashMap<>());

    public static void postCatchedException(Throwable t) {
        EXCEPTIONS.add(t);
    }

    public static void putUserData(Context context, String key, String value) {
        USER_DATA.put(key, value);
    }
}
