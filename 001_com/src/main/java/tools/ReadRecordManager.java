package tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.weltatra.ztdh.app.base.OnValueSelectListener;

/**
 * Times reading/watching for the reward tasks: start/stop per type, saveRecord() adds the running
 * time to the stored total and tells the registered callback (total seconds, type ordinal).
 */
public class ReadRecordManager {
    private static ReadRecordManager instance;
    private final SharedPreferences prefs;
    private final long[] startedAt = new long[ReadType.values().length];
    private OnValueSelectListener callback;

    public enum ReadType {
        READ_TYPE_VIDEO
    }

    private ReadRecordManager(Context ctx) {
        prefs = ctx.getApplicationContext().getSharedPreferences("read_record", Context.MODE_PRIVATE);
    }

    public static synchronized ReadRecordManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new ReadRecordManager(ctx);
        }
        return instance;
    }

    public void setCallback(OnValueSelectListener callback) {
        this.callback = callback;
    }

    public void start(ReadType type) {
        if (startedAt[type.ordinal()] == 0) {
            startedAt[type.ordinal()] = SystemClock.elapsedRealtime();
        }
    }

    public void stop(ReadType type) {
        long begin = startedAt[type.ordinal()];
        if (begin == 0) {
            return;
        }
        startedAt[type.ordinal()] = 0;
        String key = type.name();
        prefs.edit().putLong(key, prefs.getLong(key, 0) + SystemClock.elapsedRealtime() - begin).apply();
    }

    /** Stores the running timers (they keep running) and reports each total to the callback. */
    @SuppressWarnings("unchecked")
    public void saveRecord() {
        for (ReadType type : ReadType.values()) {
            boolean running = startedAt[type.ordinal()] != 0;
            stop(type);
            if (running) {
                start(type);
            }
            if (callback != null) {
                callback.onValueSelected(prefs.getLong(type.name(), 0) / 1000, type.ordinal());
            }
        }
    }
}
