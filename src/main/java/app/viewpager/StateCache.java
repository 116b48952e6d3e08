/*
 * Process-wide map from string keys to pager states that any thread can share.
 */
package app.viewpager;

import java.util.concurrent.ConcurrentHashMap;

public final class StateCache {

    public static final ConcurrentHashMap<String, ViewPagerState> cache = new ConcurrentHashMap<>();

}
