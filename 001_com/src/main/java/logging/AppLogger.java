package logging;

import android.text.TextUtils;
import android.util.Log;

/**
 * The app's log: every line goes to logcat under its tag.
 */
public class AppLogger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** Verbose level, used for the many drama-feed event lines. */
    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void infoMulti(String tag, String... parts) {
        Log.i(tag, TextUtils.join(" | ", parts));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void logException(Throwable e) {
        error("AppLogger", String.valueOf(e.getMessage()), e);
    }

    public static void print(String msg) {
        debug("AppLogger", msg);
    }

    /** logcat 即时写出、不留缓冲，这里无事可做。 */
    public static void flush() {
    }
}
