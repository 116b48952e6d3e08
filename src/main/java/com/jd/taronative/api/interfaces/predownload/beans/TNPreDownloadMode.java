package com.jd.taronative.api.interfaces.predownload.beans;

/** Where a pre-download may come from: cache, network, both, or cache first. */
public enum TNPreDownloadMode {
    CACHE_MODE_AUTO,
    CACHE_MODE_BOTH,
    CACHE_MODE_ONLY_CACHE,
    CACHE_MODE_ONLY_NET
}
