/*
 * Ignores a tap that comes less than 500 ms after the last accepted one, timed with
 * elapsedRealtime so wall-clock changes have no effect; accepted taps go to onDebouncedClick.
 */
package ad;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a second tap within 500 ms.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClick;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < 500) {
            return;
        }
        lastClick = now;
        onDebouncedClick(v);
    }

    public abstract void onDebouncedClick(View v);
}
