/*
 * Reads the app's settings from a properties asset the first time any getter runs, then keeps them
 * for the life of the process. Every getter goes through this lazily loaded table, trims the value
 * and answers a caller-given default for a key that is absent. The boolean, environment and host
 * getters are thin readers over the same table, so the first call from any thread triggers the
 * asset load.
 */
package com.weltetia.jdsdk.config;

import android.content.Context;

import com.weltetia.jdsdk.JdSdk;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's build-time settings (channel ids, server hosts, switches), read once from the
 * {@value #FILE} asset of the application; a missing key answers its default.
 */
public final class Configuration {
    static final String FILE = "config.properties";

    /** Global environment: 0 production, 1 beta/test. */
    public static final int ENV_PRODUCTION = 0;
    public static final int ENV_BETA = 1;

    /**
     * Null until the first lookup and never replaced after that. If the load runs while the
     * application context is still null, the empty table is kept and every later key answers its
     * default.
     */
    private static volatile Properties properties;

    private Configuration() {
    }

    private static Properties properties() {
        // Reads the volatile field once, so after loading the fast path costs a single read.
        Properties p = properties;
        if (p != null) {
            return p;
        }
        synchronized (Configuration.class) {
            if (properties == null) {
                Properties loaded = new Properties();
                Context context = JdSdk.getInstance().getApplicationContext();
                if (context != null) {
                    try (InputStream in = context.getAssets().open(FILE)) {
                        loaded.load(in);
                    } catch (IOException | RuntimeException ignored) {
                        // no settings file: every key answers its default
                    }
                }
                // Assigned only after loading finishes, so another thread never sees a half-filled
                // table.
                properties = loaded;
            }
            return properties;
        }
    }

    public static String getProperty(String key) {
        return getProperty(key, null);
    }

    public static String getProperty(String key, String defaultValue) {
        String value = key == null ? null : properties().getProperty(key);
        // A null or absent key gives the default; a present value is trimmed, so "true " counts as
        // true.
        return value == null ? defaultValue : value.trim();
    }

    public static Boolean getBooleanProperty(String key) {
        return getBooleanProperty(key, Boolean.FALSE);
    }

    public static Boolean getBooleanProperty(String key, Boolean defaultValue) {
        String value = getProperty(key);
        // "TRUE" or "1" give true, "yes" or "0" give false, and an absent or empty value gives the
        // default.
        return value == null || value.isEmpty() ? defaultValue : Boolean.valueOf("true".equalsIgnoreCase(value) || "1".equals(value));
    }

    public static boolean isBeta() {
        return getBooleanProperty("beta");
    }

    public static int getGlobalEnv() {
        return isBeta() ? ENV_BETA : ENV_PRODUCTION;
    }

    public static String getNgwHost() {
        return getProperty("ngwHost", "");
    }

    public static String getPersonalHost() {
        return getProperty("personalHost", "");
    }

    public static String getSearchHost() {
        return getProperty("searchHost", "");
    }

    public static String getPortalHost() {
        return getProperty("portalHost", "");
    }

    public static String getCommonHost() {
        return getProperty("commonHost", "");
    }

    public static String getCommonNewHost() {
        return getProperty("commonNewHost", "");
    }

    public static String getCashierNativeHost() {
        return getProperty("cashierNativeHost", "");
    }

    public static String getTNTestCaseHost() {
        return getProperty("tnTestCaseHost", "");
    }

    /** The permission guarding the app's own broadcasts: the package name plus ".permission.SELF_BROADCAST". */
    public static String getSelfBroadcastPermission() {
        Context context = JdSdk.getInstance().getApplicationContext();
        // With package com.example.app the default is com.example.app.permission.SELF_BROADCAST; a
        // configured value wins.
        return getProperty("selfBroadcastPermission",
                context == null ? "" : context.getPackageName() + ".permission.SELF_BROADCAST");
    }
}
