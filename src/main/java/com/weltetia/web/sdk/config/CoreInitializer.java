/*
 * Holds the core service that gives the core's cache and cookie directories; init looks it up once
 * through reflection on the kernel's entry point. Until then, callers can use the fallback, which
 * derives both paths from the app's own directories.
 */
package com.weltetia.web.sdk.config;

import android.content.Context;

import com.weltetia.web.sdk.cookie2.ReflectUtils;
import com.weltetia.web.sdk.internal.interfaces.IDongCoreService;

import java.io.File;

import appcontext.AppContextProvider;

/**
 * Finds the loaded core's service (its cache and cookie directories); without a loaded core the
 * fallback answers the app's own directories.
 */
public final class CoreInitializer {
    public static final class InstanceHolder {
        public static final CoreInitializer INSTANCE = new CoreInitializer();
    }

    /** The loaded core's service, null without one. */
    public volatile IDongCoreService coreService;
    public final IDongCoreService fallbackService = new IDongCoreService() {
        @Override
        public String getCacheDirectory() {
            Context context = AppContextProvider.getContext();
            // Without an application context it answers an empty string, not null.
            return context == null ? "" : new File(context.getCacheDir(), "dong_core").getAbsolutePath();
        }

        @Override
        public String getSysCookiesDirectory() {
            Context context = AppContextProvider.getContext();
            return context == null ? "" : new File(context.getApplicationInfo().dataDir, "app_webview/Default").getAbsolutePath();
        }
    };

    public synchronized void init() {
        if (coreService == null) {
            // A failed lookup, or a result of another type, leaves coreService null so that a
            // later init call tries again; init never replaces a service once it is set.
            Object service = ReflectUtils.invokeProxy("getCoreService", new Class<?>[0]);
            if (service instanceof IDongCoreService) {
                coreService = (IDongCoreService) service;
            }
        }
    }
}
