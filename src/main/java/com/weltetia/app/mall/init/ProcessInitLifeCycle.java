package com.weltetia.app.mall.init;

import android.content.Context;

/**
 * The per-process part of startup that the Application forwards to.
 */
public interface ProcessInitLifeCycle {

    void onBaseContextAttached(Context context);

    void onCreate();
}
