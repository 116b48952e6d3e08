package com.weltetia.jdsdk.auraSetting;

import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Answers questions about the app's dynamic bundles through the bundle framework's listener, which the
 * app registers at start; without one no bundle counts as prepared or loaded.
 */
public final class AuraBundleConfig {
    private static final AuraBundleConfig INSTANCE = new AuraBundleConfig();

    private volatile IAuraConfigListener listener;

    /** The bundle framework's side, implemented by the app. */
    public interface IAuraConfigListener {
        /** Provided bundles not yet prepared that {@code bundleName} needs. */
        ArrayList<String> a(String bundleName);

        /** The bundle holding a component class. */
        String b(String componentName);

        /** Installs a bundle from a file. */
        void c(String bundleName, File file);

        /** The built-in version code of a bundle. */
        long d(String bundleName);

        /** Clears the framework's cache. */
        void e();

        /** Whether a bundle is ready (second-generation check). */
        boolean f(String bundleName);

        /** Versions of the installed bundles. */
        String g();

        SharedPreferences getAuraSharedPreferences();

        long getBundleVersionCode(String bundleName);

        /** Information on the provided bundles. */
        List<Map<String, String>> h();

        /** Whether a bundle is loaded. */
        boolean i(String bundleName);

        boolean isBundlePrepared(String bundleName);

        /** A screen telling that provided bundles are missing. */
        Object j(String bundleName, ArrayList missingBundles);

        boolean loadBundle(String bundleName);
    }

    private AuraBundleConfig() {
    }

    public static AuraBundleConfig getInstance() {
        return INSTANCE;
    }

    public void setAuraConfigListener(IAuraConfigListener listener) {
        this.listener = listener;
    }

    public boolean isBundlePrepared(String bundleName) {
        IAuraConfigListener l = listener;
        return l != null && l.isBundlePrepared(bundleName);
    }

    public boolean isBundlePreparedV2(String bundleName) {
        IAuraConfigListener l = listener;
        return l != null && l.f(bundleName);
    }

    public boolean isBundleLoaded(String bundleName) {
        IAuraConfigListener l = listener;
        return l != null && l.i(bundleName);
    }

    public boolean loadBundle(String bundleName) {
        IAuraConfigListener l = listener;
        return l != null && l.loadBundle(bundleName);
    }
}
