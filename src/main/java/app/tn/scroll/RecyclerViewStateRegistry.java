/*
 * Process-wide map of list states that the adapter scans to find linked lists.
 */
package app.tn.scroll;

import java.util.concurrent.ConcurrentHashMap;

public final class RecyclerViewStateRegistry {
    public static final ConcurrentHashMap<String, RecyclerViewState> states = new ConcurrentHashMap<>();
}
