package jc;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-app event bus: e() is the bus, d() registers, h() unregisters; post() delivers an event to
 * every registered subscriber on the main thread.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    private final List<EventSubscriber> subscribers = new CopyOnWriteArrayList<>();

    public static EventBus e() {
        return INSTANCE;
    }

    public void d(EventSubscriber s) {
        if (!subscribers.contains(s)) {
            subscribers.add(s);
        }
    }

    public void h(EventSubscriber s) {
        subscribers.remove(s);
    }

    public void post(BaseEvent event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (EventSubscriber s : subscribers) {
                s.a(event);
            }
        });
    }
}
