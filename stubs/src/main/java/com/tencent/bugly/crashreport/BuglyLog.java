// Stand-in for Tencent Bugly's BuglyLog: keeps the logged lines in LOGS for a run to read, and logs them.
package com.tencent.bugly.crashreport;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BuglyLog {
    public static final List<String> LOGS = new CopyOnWriteArrayList<>();

    public static void e(String tag, String msg) {
        LOGS.add(tag + ": " + msg);
        Log.e(tag, msg);
    }
}
