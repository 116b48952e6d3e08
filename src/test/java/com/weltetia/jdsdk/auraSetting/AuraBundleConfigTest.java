/*
 * Checks that AuraBundleConfig passes bundle questions to the framework listener set on it, and
 * answers no to all of them while none is set. The config is a singleton, so the test clears the
 * listener before it starts and again after it ends. A stub listener that knows only "cart" shows
 * which questions come out yes.
 */
package com.weltetia.jdsdk.auraSetting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuraBundleConfigTest {

    /** A framework side that knows one bundle, prepared by the first check only, loaded by the second. */
    static class OneBundle implements AuraBundleConfig.IAuraConfigListener {
        /**
         * Every method but the three that name "cart" gives an empty, zero, false or null answer.
         */
        public ArrayList<String> a(String bundleName) { return new ArrayList<>(); }
        public String b(String componentName) { return null; }
        public void c(String bundleName, File file) { }
        public long d(String bundleName) { return 0; }
        public void e() { }
        public boolean f(String bundleName) { return false; }
        public String g() { return ""; }
        public SharedPreferences getAuraSharedPreferences() { return null; }
        public long getBundleVersionCode(String bundleName) { return 0; }
        public List<Map<String, String>> h() { return new ArrayList<>(); }
        /**
         * i, isBundlePrepared and loadBundle answer true only for "cart".
         */
        public boolean i(String bundleName) { return "cart".equals(bundleName); }
        public boolean isBundlePrepared(String bundleName) { return "cart".equals(bundleName); }
        public Object j(String bundleName, ArrayList missingBundles) { return null; }
        public boolean loadBundle(String bundleName) { return "cart".equals(bundleName); }
    }

    @After
    public void clear() {
        // The singleton outlives the test, so the listener is cleared to keep it from reaching
        // other tests.
        AuraBundleConfig.getInstance().setAuraConfigListener(null);
    }

    @Test
    public void questionsGoToTheFrameworkAndAreNoWithoutIt() {
        AuraBundleConfig config = AuraBundleConfig.getInstance();
        // Set to null explicitly, since another test may have left a listener on the shared
        // instance.
        config.setAuraConfigListener(null);
        assertFalse(config.isBundlePrepared("cart"));
        assertFalse(config.isBundleLoaded("cart"));
        assertFalse(config.loadBundle("cart"));

        config.setAuraConfigListener(new OneBundle());
        assertTrue(config.isBundlePrepared("cart"));
        // The second preparation check answers no for "cart" even though the first one answers
        // yes.
        assertFalse(config.isBundlePreparedV2("cart"));
        assertTrue(config.isBundleLoaded("cart"));
        // Any name other than "cart" is reported as not loaded.
        assertFalse(config.isBundleLoaded("other"));
        assertTrue(config.loadBundle("cart"));
    }
}
