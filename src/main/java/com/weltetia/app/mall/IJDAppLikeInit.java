package com.weltetia.app.mall;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The startup steps that the Application forwards to: init() first from attachBaseContext, then
 * the base-context and create callbacks, and reInit() once privacy consent is given.
 */
public interface IJDAppLikeInit {

    void init(Application application);

    void onBaseContextAttached(Context context);

    void onCreate();

    void onConfigurationChanged(Configuration newConfig);

    void reInit();

    boolean initStatus();

    boolean isLazyInit();

    /**
     * Whether an error thrown during initialization is thrown on instead of being recorded.
     */
    boolean reThrowInit();
}
