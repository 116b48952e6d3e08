package com.weltetia.jdsdk.network.toolbox;

/** Decides whether a parsed response may be stored in the response cache. */
public interface CacheResponseChecker<T> {
    boolean shouldCache(T response);
}
