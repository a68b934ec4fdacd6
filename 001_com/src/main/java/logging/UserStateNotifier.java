package logging;

import android.content.Context;

import org.simple.eventbus.EventBus;

/**
 * Tells the registered screens (@Subscriber(tag = TAG)) that the login state changed.
 */
public class UserStateNotifier {
    public static final String TAG = "user_state_changed";

    public static void notifyChanged(Context ctx) {
        EventBus.getDefault().post(ctx.getPackageName(), TAG);
    }
}
