// Stand-in for AndroidEventBus's EventBus: delivers a posted event on the main thread to every registered
// @Subscriber method (private ones too) with the post's tag and a parameter type the event fits.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    private record Subscription(Object target, Method method, String tag, Class<?> type) {}

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (subscriptions.stream().anyMatch(s -> s.target == subscriber)) return;
        for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("android"); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscriber annotation = m.getAnnotation(Subscriber.class);
                if (annotation == null || m.getParameterCount() != 1) continue;
                m.setAccessible(true);
                Class<?> type = MethodType.methodType(m.getParameterTypes()[0]).wrap().returnType();
                subscriptions.add(new Subscription(subscriber, m, annotation.tag(), type));
            }
        }
    }

    public void unregister(Object subscriber) {
        subscriptions.removeIf(s -> s.target == subscriber);
    }

    /** From another thread the delivery is posted to the main thread; on the main thread it runs now. */
    public void post(Object event, String tag) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> post(event, tag));
            return;
        }
        for (Subscription s : subscriptions) {
            if (!s.tag.equals(tag) || !s.type.isInstance(event)) continue;
            try {
                s.method.invoke(s.target, event);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof Error error) throw error;
                throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
