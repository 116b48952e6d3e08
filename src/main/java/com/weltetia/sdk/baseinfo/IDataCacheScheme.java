package com.weltetia.sdk.baseinfo;

/** Which way BaseInfo caches device values: the configured scheme number, -1 when none is configured. */
public interface IDataCacheScheme {
    int getScheme();
}
