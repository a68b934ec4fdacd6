/*
 * Registry that lets the core answer host callbacks by id: cbInfo stores the callback under a
 * fresh id and returns {"callbackId": id} for the core call, and invokeCallback later looks up the
 * id and calls onSuccess or onError. One-shot callbacks are removed on their first answer, while
 * kept ones, used by WelteTorSDKManager for the switch-view and ad listeners, stay registered.
 */
package com.weltetor.sdk.ref;

import com.weltetor.sdk.interfaces.WelteTorSdkCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** Host callbacks under the callbackId the core hands back by name (ReflectionUtils). */
public class XJBaskRefManager {
    private static final Map<String, WelteTorSdkCallback<?>> callbacks = new ConcurrentHashMap<>();
    private static final Set<String> kept = ConcurrentHashMap.newKeySet();
    private static final AtomicLong nextId = new AtomicLong();

    /** The cbInfo JSON for a core call; a kept callback answers every time, others once. */
    public static JSONObject cbInfo(WelteTorSdkCallback<?> callback, boolean keep) {
        // A null callback yields a null cbInfo, so the core call goes out without an id.
        if (callback == null) {
            return null;
        }
        // Ids run cb1, cb2 and so on from an atomic counter, so each is unique for the life of the
        // process.
        String id = "cb" + nextId.incrementAndGet();
        callbacks.put(id, callback);
        if (keep) {
            kept.add(id);
        }
        try {
            return new JSONObject().put("callbackId", id);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** args: onSuccess {result, code, message}, onError {code, message}. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void invokeCallback(String callbackId, String methodName, Object[] args) {
        WelteTorSdkCallback callback = kept.contains(callbackId) ? callbacks.get(callbackId) : callbacks.remove(callbackId);
        // An unknown or already-used id finds nothing, so a second answer to a one-shot callback
        // is dropped.
        if (callback == null) {
            return;
        }
        int n = args.length;
        // Code and message are the last two arguments: e.g. onSuccess with {fragment, 200, "成功"}
        // gives result fragment and code 200, while onError with {10001, "初始化失败"} has no result. A
        // null code stays null, and any method name other than onSuccess goes to onError.
        Integer code = n >= 2 && args[n - 2] != null ? ((Number) args[n - 2]).intValue() : null;
        String message = n >= 1 ? (String) args[n - 1] : null;
        if ("onSuccess".equals(methodName)) {
            callback.onSuccess(n > 2 ? args[0] : null, code, message);
        } else {
            callback.onError(code, message);
        }
    }
}
