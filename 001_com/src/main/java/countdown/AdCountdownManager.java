package countdown;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad-request throttle: each ad failure starts a block whose length escalates through the items
 * (level 1, 2, 3 ...); while blocked, canRequest() is false and tells the listener how long is left.
 * A successful show resets the escalation.
 */
public class AdCountdownManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask = this::finishBlock;
    private List<CountdownItem> items = new ArrayList<>();
    private CountdownListener listener;
    private CountdownItem current;
    private long blockedUntil;
    private int failCount;

    public void setCountdownItems(List<CountdownItem> items) {
        this.items = items;
    }

    public void setOnTimerStateListener(CountdownListener listener) {
        this.listener = listener;
    }

    /** Starts (or escalates) the block after an ad failure. */
    public void startCountdown() {
        if (items.isEmpty()) {
            return;
        }
        failCount++;
        current = items.get(Math.min(failCount, items.size()) - 1);
        blockedUntil = SystemClock.elapsedRealtime() + current.seconds * 1000;
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, current.seconds * 1000);
    }

    /** False while a block runs; the listener then hears the remaining seconds. */
    public boolean canRequest() {
        if (getRemainingSeconds() <= 0) {
            return true;
        }
        if (listener != null) {
            listener.onBlocked(current, getRemainingSeconds());
        }
        return false;
    }

    public long getRemainingSeconds() {
        return Math.max(0, (blockedUntil - SystemClock.elapsedRealtime() + 999) / 1000);
    }

    public void resetCount() {
        failCount = 0;
    }

    public void release() {
        handler.removeCallbacks(finishTask);
        blockedUntil = 0;
    }

    private void finishBlock() {
        blockedUntil = 0;
        if (listener != null) {
            listener.onCountdownFinish();
        }
    }

    public static class CountdownItem {
        private final int level;
        private final long seconds;
        private final String message;

        public CountdownItem(int level, long seconds, String message) {
            this.level = level;
            this.seconds = seconds;
            this.message = message;
        }

        public int getLevel() {
            return level;
        }

        public String getMessage() {
            return message;
        }
    }

    public interface CountdownListener {
        void onCountdownFinish();

        void onBlocked(CountdownItem item, long remainingSeconds);
    }
}
