/*
 * A process-wide singleton created when the class loads. init stores a GlobalEnvConfig, and the
 * getters read the volatile config once into a local, returning false, 0 or null before init.
 * getBuildConfig reads BuildConfig constants by reflection and, for three names, falls back to
 * PackageManager.
 */
package com.weltetia.jdsdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;

import java.lang.reflect.Field;

/** Holds the application and its package environment for the whole app. */
public final class JdSdk {
    private static final JdSdk INSTANCE = new JdSdk();

    /**
     * volatile so other threads see what init writes; init itself is synchronized so concurrent
     * inits do not interleave.
     */
    private volatile GlobalEnvConfig config;
    private volatile Application application;
    private volatile Resources originResource;

    private JdSdk() {
    }

    public static JdSdk getInstance() {
        return INSTANCE;
    }

    public synchronized void init(GlobalEnvConfig config) {
        this.config = config;
        // A config without an application keeps the one already stored.
        if (config.application != null) {
            application = config.application;
        }
    }

    /** True once {@link #init(GlobalEnvConfig)} has run. */
    public boolean appInitialized() {
        return config != null;
    }

    public Application getApplication() {
        return application;
    }

    public Context getApplicationContext() {
        // Read once into a local, so the null check and the call use the same value.
        Application app = application;
        return app == null ? null : app.getApplicationContext();
    }

    public Resources getOriginResource() {
        return originResource;
    }

    /**
     * Set only through this method; init does not touch it.
     */
    public void setOriginResource(Resources resources) {
        originResource = resources;
    }

    public boolean getBuildConfigDebug() {
        // A single read of config, so the null check and the field read use the same object.
        GlobalEnvConfig c = config;
        return c != null && c.buildConfigDebug;
    }

    public int getPkgType() {
        GlobalEnvConfig c = config;
        return c == null ? 0 : c.pkgType;
    }

    public int getPkgFlavor() {
        GlobalEnvConfig c = config;
        return c == null ? 0 : c.pkgFlavor;
    }

    public boolean isGoogleChannel() {
        GlobalEnvConfig c = config;
        return c != null && c.googleChannel;
    }

    public boolean isArm64Only() {
        GlobalEnvConfig c = config;
        return c != null && c.arm64Only;
    }

    public IPlatformEnv getPlatformEnv() {
        GlobalEnvConfig c = config;
        return c == null ? null : c.platformEnv;
    }

    /**
     * A field of the app's generated BuildConfig (package of the application), or for VERSION_CODE,
     * VERSION_NAME and APPLICATION_ID the installed package's values; {@code defaultValue} when neither exists
     * or the type differs.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getBuildConfig(String name, T defaultValue) {
        Application app = INSTANCE.application;
        if (app == null || name == null) {
            return defaultValue;
        }
        Object value = null;
        try {
            // The class name is built from the runtime package name, so an app whose package
            // differs from its code package finds no class and uses the fallback.
            Field field = Class.forName(app.getPackageName() + ".BuildConfig").getField(name);
            value = field.get(null);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            value = packageValue(app, name);
        }
        // The type test uses defaultValue's class. Example: VERSION_CODE is an Integer, so a
        // default of 0 passes while 0L (a Long) returns the default. A null default skips the
        // test, so a wrong type shows up only as a ClassCastException where the caller assigns the
        // result.
        if (value == null || (defaultValue != null && !defaultValue.getClass().isInstance(value))) {
            return defaultValue;
        }
        return (T) value;
    }

    private static Object packageValue(Application app, String name) {
        // Answered from the package name without asking PackageManager.
        if ("APPLICATION_ID".equals(name)) {
            return app.getPackageName();
        }
        if (!"VERSION_CODE".equals(name) && !"VERSION_NAME".equals(name)) {
            return null;
        }
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            // versionCode is boxed as an Integer, so callers should pass an Integer default.
            return "VERSION_CODE".equals(name) ? Integer.valueOf(info.versionCode) : info.versionName;
        } catch (Exception e) {
            // Any failure, such as the package not being found, gives null and so the caller's
            // default.
            return null;
        }
    }
}
