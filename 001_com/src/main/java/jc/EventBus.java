package jc;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-app event bus: getDefault() is the bus, register() and unregister() add and remove a subscriber;
 * post() delivers an event to every registered subscriber on the main thread.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    private final List<EventSubscriber> subscribers = new CopyOnWriteArrayList<>();

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public void register(EventSubscriber s) {
        if (!subscribers.contains(s)) {
            subscribers.add(s);
        }
    }

    public void unregister(EventSubscriber s) {
        subscribers.remove(s);
    }

    public void post(BaseEvent event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (EventSubscriber s : subscribers) {
                s.onEvent(event);
            }
        });
    }
}
