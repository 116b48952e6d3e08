package com.jd.stat.security;

import android.content.Context;

import com.jd.stat.common.callback.JDRouterCallback;

/** The host's router as the security SDK calls it: a route built step by step, then opened. */
public interface IJDRouter {
    IJDRouter to(String service, String action);

    IJDRouter putString(String key, String value);

    IJDRouter extraObject(String key, Object value);

    IJDRouter callbackListener(JDRouterCallback listener);

    IJDRouter jump(Context context);
}
