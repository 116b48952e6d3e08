package com.jd.lib.cashier.sdk.core.eventbus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A synchronous event bus per cashier page, kept in busMap under its key. post calls, on the
 * posting thread, every valid listener whose actionName equals the event key. A key once
 * destroyed gets only detached buses, so late listeners of a closed page hear nothing.
 */
public class CashierSyncEventBus {

    /** Live buses by key. */
    public static Map<String, CashierSyncEventBus> busMap = new ConcurrentHashMap<>();

    /** Keys whose bus was destroyed. */
    public static Set<String> destroyedKeys = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /** The bus last handed out, checked first by getInstance. */
    public static volatile CashierSyncEventBus cachedInstance;

    public final String busKey;

    public volatile boolean destroyed;

    /** Guarded by this bus. */
    public List<EventBusListener> listeners = new ArrayList<>();

    public CashierSyncEventBus(String busKey) {
        this.busKey = busKey;
    }

    /** A new key, unique for the process. */
    public static String createKey() {
        return UUID.randomUUID().toString();
    }

    /** The bus of the key, made on first use; a destroyed (or empty) key gets a detached bus. */
    public static CashierSyncEventBus getInstance(String key) {
        CashierSyncEventBus cached = cachedInstance;
        if (cached != null && !cached.destroyed && TextUtils.equals(cached.busKey, key)) {
            return cached;
        }
        if (TextUtils.isEmpty(key) || destroyedKeys.contains(key)) {
            CashierSyncEventBus detached = new CashierSyncEventBus(key);
            detached.destroyed = true;
            return detached;
        }
        CashierSyncEventBus bus = busMap.get(key);
        if (bus == null) {
            CashierSyncEventBus created = new CashierSyncEventBus(key);
            bus = busMap.putIfAbsent(key, created);
            if (bus == null) {
                bus = created;
            }
        }
        cachedInstance = bus;
        return bus;
    }

    public synchronized void addListener(EventBusListener listener) {
        if (listener == null || destroyed) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    /** Calls each valid listener registered under eventKey; listeners added meanwhile wait for the next post. */
    public void post(String eventKey, String action, Object data) {
        if (destroyed || TextUtils.isEmpty(eventKey)) {
            return;
        }
        List<EventBusListener> targets;
        synchronized (this) {
            if (listeners == null || listeners.isEmpty()) {
                return;
            }
            targets = new ArrayList<>(listeners);
        }
        for (EventBusListener listener : targets) {
            if (listener != null && listener.isValid() && TextUtils.equals(eventKey, listener.getActionName())) {
                listener.onEvent(action, data);
            }
        }
    }

    /** One registration: the event key it hears (actionName), whether it still wants events, and the callback. */
    public interface EventBusListener {
        String getActionName();

        boolean isValid();

        void onEvent(String action, Object data);
    }
}
