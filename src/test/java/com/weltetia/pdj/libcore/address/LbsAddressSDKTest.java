/*
 * Calls the location module's getLBSLocation with a hand-built context and a promise that records
 * its result. There are two setups. In the first, an unsaved address sits in LbsAddressSDK's
 * cache. In the second, a stored mobile-config payload turns on the LBS downgrade and no address
 * is cached. Both must resolve with the success code rather than reject. The SDK instance and the
 * mobile config are process-wide, so the cache is reset before every test and the stored config is
 * cleared in a finally block.
 */
package com.weltetia.pdj.libcore.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.bundle.taromodule.module.TaroJDLocationModuleImpl;
import com.weltetia.common.entity.LbsAddrInfo;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;
import com.zenvevik.api.TaroBundleMeta;
import com.zenvevik.api.TaroContext;
import com.zenvevik.api.bridge.TaroArray;
import com.zenvevik.api.bridge.TaroMap;
import com.zenvevik.api.bridge.TaroPromise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;

/** A script asking for the LBS location gets the cached address that is not a saved one, as a success. */
@RunWith(RobolectricTestRunner.class)
public class LbsAddressSDKTest {

    /** Keeps what a module call settled its promise with. */
    private static final class Result implements TaroPromise {
        /**
         * Holds whatever the last resolve overload received. Primitives are boxed with their type
         * kept, and the no-argument resolve leaves it null.
         */
        Object value;
        /**
         * Set only by reject, with the message; the two-argument form drops its code, so null here
         * means no rejection happened.
         */
        String rejected;

        public void resolve() { value = null; }
        public void resolve(boolean v) { value = v; }
        public void resolve(int v) { value = v; }
        public void resolve(float v) { value = v; }
        public void resolve(double v) { value = v; }
        public void resolve(String v) { value = v; }
        public void resolve(TaroMap v) { value = v; }
        public void resolve(TaroArray v) { value = v; }
        public void resolve(ByteBuffer v) { value = v; }
        public void reject(String message) { rejected = message; }
        public void reject(int code, String message) { rejected = message; }
    }

    @Before
    public void resetCache() {
        // process-wide singleton: drop the cached addresses of earlier tests
        LbsAddressSDK.Companion.getInstance().setMLbsAddrInfo$app(null);
        // Both the general and the current cached address are cleared. The $app suffix is how an
        // internal Kotlin setter appears to Java.
        LbsAddressSDK.Companion.getInstance().setMCurrentLbsAddrInfo$app(null);
    }

    @Test
    public void cachedUnsavedAddressIsResolvedAsSuccess() {
        LbsAddrInfo cached = new LbsAddrInfo();
        // The cached address has addressId "0" and string coordinates; only the latitude is
        // checked in the answer.
        cached.addressId = "0";
        cached.latitude = "39.9";
        cached.longitude = "116.4";
        // Only the general cache is filled; the current address stays null from resetCache.
        LbsAddressSDK.Companion.getInstance().setMLbsAddrInfo$app(cached);

        final Context app = RuntimeEnvironment.getApplication();
        // In this minimal context only the application, its resources and a zero trace id are
        // real. The activity, root view and bundle meta are null, so this path must not need them.
        TaroJDLocationModuleImpl module = new TaroJDLocationModuleImpl(new TaroContext() {
            public Context getContext() { return app; }
            public Activity getCurrentActivity() { return null; }
            public Resources getResources() { return app.getResources(); }
            public View getRootView() { return null; }
            public TaroBundleMeta getBundleMeta() { return null; }
            public long getTraceId() { return 0; }
            public void closePageContainer() { }
        });
        TaroMap.WritableMap option = TaroMap.createWritableMap();
        option.putString("source", "test_LBS");
        Result result = new Result();
        // The promise is settled before the call returns, so the result can be read straight away.
        module.getLBSLocation(option, result);

        assertNull(result.rejected);
        // On success the value is a map holding a code and an address map with the cached
        // coordinates.
        TaroMap.ReadableMap map = (TaroMap.ReadableMap) result.value;
        assertEquals(LbsConstants.CODE_SUCCEE, map.getString("code"));
        assertEquals("39.9", map.getMap("address").getString("latitude"));
    }

    @Test
    public void underTheLbsDowngradeWithNoStoredAddressTheGlobalAddressAnswers() {
        final Context app = RuntimeEnvironment.getApplication();
        // The SDK is set up with the application before the mobile config is read.
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(RuntimeEnvironment.getApplication()).build());
        // The payload, with downgradeLBS set to "1", is written into the shared preferences that
        // the following init reads. commit writes synchronously, so that init sees it.
        app.getSharedPreferences("jd_mobile_config", Context.MODE_PRIVATE).edit()
                .putString("data", "{\"hourlygo\":{\"HG-LBSAddress\":{\"downgradeLBS\":\"1\"}}}").commit();
        JDMobileConfig.getInstance().init(new JDMobileConfig.Builder(app));
        TaroJDLocationModuleImpl module = new TaroJDLocationModuleImpl(new TaroContext() {
            public Context getContext() { return app; }
            public Activity getCurrentActivity() { return null; }
            public Resources getResources() { return app.getResources(); }
            public View getRootView() { return null; }
            public TaroBundleMeta getBundleMeta() { return null; }
            public long getTraceId() { return 0; }
            public void closePageContainer() { }
        });
        TaroMap.WritableMap option = TaroMap.createWritableMap();
        option.putString("source", "test_LBS");
        Result result = new Result();
        // Whatever the call does, the finally block clears the stored payload and re-initialises
        // the config, so later tests in this JVM do not inherit the downgrade.
        try {
            module.getLBSLocation(option, result);
        } finally {
            app.getSharedPreferences("jd_mobile_config", Context.MODE_PRIVATE).edit().clear().commit();
            JDMobileConfig.getInstance().init(new JDMobileConfig.Builder(app));
        }
        // No address was cached, yet the call still resolves with the success code.
        assertEquals(LbsConstants.CODE_SUCCEE, ((TaroMap.ReadableMap) result.value).getString("code"));
    }
}
