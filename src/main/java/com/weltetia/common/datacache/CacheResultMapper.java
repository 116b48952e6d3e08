package com.weltetia.common.datacache;

import kotlin.jvm.functions.Function1;

public final class CacheResultMapper implements Function1 {
    @Override
    public final Object invoke(Object object) {
        // The default check of LocalDataCache: every cached object is accepted.
        return Boolean.TRUE;
    }
}
