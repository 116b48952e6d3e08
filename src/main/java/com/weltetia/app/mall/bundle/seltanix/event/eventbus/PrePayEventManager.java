package com.weltetia.app.mall.bundle.seltanix.event.eventbus;

import java.util.HashMap;
import java.util.Map;

/**
 * Event hub of the pre-pay sheet: one listener per event key (a later registration replaces the
 * earlier one); an event sent under a key goes to that key's listener.
 */
public final class PrePayEventManager {

    /** Told of an event: its action name and its data. */
    public interface PrePayEventListener {
        void onEvent(String action, Object data);
    }

    private static final Map<String, PrePayEventListener> LISTENERS = new HashMap<>();

    private PrePayEventManager() {
    }

    public static synchronized void register(String key, PrePayEventListener listener) {
        LISTENERS.put(key, listener);
    }

    /** Sends the event under key; the action is the key itself. */
    public static void sendEvent(String key, Object event) {
        sendEvent(key, key, event);
    }

    public static void sendEvent(String key, String action, Object payloads) {
        PrePayEventListener listener;
        synchronized (PrePayEventManager.class) {
            listener = LISTENERS.get(key);
        }
        if (listener != null) {
            listener.onEvent(action, payloads);
        }
    }
}
