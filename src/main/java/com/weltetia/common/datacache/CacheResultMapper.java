package com.weltetia.common.datacache;

import com.jd.framework.json.JDJSONObject;

import kotlin.jvm.functions.Function1;

public final class CacheResultMapper implements Function1 {
    @Override
    public final Object invoke(Object object) {
        // Input must be a JDJSONObject, otherwise the cast throws ClassCastException.
        return LocalDataCache.acceptAll((JDJSONObject) object);
    }
}
