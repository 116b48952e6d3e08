package app.listtouch;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of TNRecyclerView states by key.
 */
public final class StateRegistry {

    /**
     * One map for the whole process, usable from several threads. Null keys and values are
     * rejected.
     */
    public static final ConcurrentHashMap<String, RecyclerState> states = new ConcurrentHashMap<>();
}
