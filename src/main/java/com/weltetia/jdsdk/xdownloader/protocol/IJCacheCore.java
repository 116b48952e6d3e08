package com.weltetia.jdsdk.xdownloader.protocol;

/**
 * Marks the resource cache's core parts (the cache itself and its downloader).
 */
public interface IJCacheCore {
}
