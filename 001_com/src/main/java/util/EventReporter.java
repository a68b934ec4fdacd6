/*
 * An analytics call becomes one info log line under the tag EventReporter: the event name, then
 * the parameter map's toString. The Context argument is not used.
 */
package util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import logging.AppLogger;

/**
 * Analytics events (name + string parameters), written to the app log.
 */
public class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void track(Context ctx, String eventName, EventBuilder params) {
        AppLogger.info("EventReporter", eventName + " " + params.values);
    }

    public static class EventBuilder {
        /**
         * A HashMap, so parameter order in the log line is not fixed and a repeated key keeps only
         * its last value.
         */
        final Map<String, String> values = new HashMap<>();

        public EventBuilder add(String key, String value) {
            values.put(key, value);
            return this;
        }
    }
}
