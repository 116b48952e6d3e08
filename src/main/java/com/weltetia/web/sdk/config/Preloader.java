package com.weltetia.web.sdk.config;

import android.content.Context;

/** The application context that the core's preloading uses. */
public final class Preloader {
    public static final class InstanceHolder {
        public static final Preloader instance = new Preloader();
    }

    public volatile Context context;
}
