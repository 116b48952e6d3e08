/*
 * Checks the storage bridge module by building a new module for each call on the Robolectric
 * application context, so a value read back through a different instance must have been stored
 * outside the object. Promise calls are observed through Result, and sync calls through the
 * strings they return. Options come from option, which leaves out the data entry when given null;
 * this is how the tests model a call without data.
 */
package com.weltetia.app.mall.bundle.taromodule.module.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.zenvevik.api.TaroBundleMeta;
import com.zenvevik.api.TaroContext;
import com.zenvevik.api.bridge.TaroArray;
import com.zenvevik.api.bridge.TaroMap;
import com.zenvevik.api.bridge.TaroPromise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class TaroStorageModuleImplTest {

    /** Keeps what a module call settled its promise with. */
    private static final class Result implements TaroPromise {
        Object value;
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

    /**
     * Each call returns a new module whose context supplies only the application and its
     * resources; activity, root view and bundle meta are null and the trace id is 0, so the
     * storage paths under test must work without them.
     */
    private static TaroStorageModuleImpl module() {
        final Context app = RuntimeEnvironment.getApplication();
        return new TaroStorageModuleImpl(new TaroContext() {
            public Context getContext() { return app; }
            public Activity getCurrentActivity() { return null; }
            public Resources getResources() { return app.getResources(); }
            public View getRootView() { return null; }
            public TaroBundleMeta getBundleMeta() { return null; }
            public long getTraceId() { return 0; }
            public void closePageContainer() { }
        });
    }

    /**
     * The result always has "key" and has "data" only when data is non-null; option("k", null) is
     * therefore a call with no data field.
     */
    private static TaroMap.ReadableMap option(String key, String data) {
        TaroMap.WritableMap map = TaroMap.createWritableMap();
        map.putString("key", key);
        if (data != null) map.putString("data", data);
        return map;
    }

    @Test
    public void aValueSetByAScriptIsReadBackAfterTheModuleIsMadeAgain() {
        Result set = new Result();
        // Set and get go through two separate module instances, so the read proves the value
        // outlived the first one.
        module().setStorage(option("cart", "{\"n\":2}"), set);
        assertEquals("setStorage:ok", ((TaroMap.ReadableMap) set.value).getString("errMsg"));

        Result get = new Result();
        module().getStorage(option("cart", null), get);
        assertEquals("{\"n\":2}", ((TaroMap.ReadableMap) get.value).getString("data"));
        // A third instance reads the same value through the sync call, which returns the stored
        // string as is.
        assertEquals("{\"n\":2}", module().getStorageSync("cart"));
    }

    @Test
    public void missingKeysDifferBetweenSyncAndPromiseCalls() {
        TaroStorageModuleImpl storage = module();
        // A missing key gives the JSON empty string, two quote characters, while a null key gives
        // "undefined"; the promise call below rejects instead of returning either.
        assertEquals("\"\"", storage.getStorageSync("absent"));
        assertEquals("undefined", storage.getStorageSync(null));

        Result get = new Result();
        storage.getStorage(option("absent", null), get);
        assertEquals("data not found", get.rejected);

        Result noData = new Result();
        storage.setStorage(option("k", null), noData);
        assertEquals("setStorage, data shouldn't be null", noData.rejected);
        // A null value shows that the rejected call did not also resolve.
        assertNull(noData.value);
    }

    @Test
    public void clearEmptiesEveryStoreFile() {
        TaroStorageModuleImpl storage = module();
        storage.setStorageSync("a", "1");
        storage.setStorageSync("b", "2");
        // Both keys were set through sync calls before the clear; after it each reads as a missing
        // key.
        storage.clearStorageSync();
        assertEquals("\"\"", storage.getStorageSync("a"));
        assertEquals("\"\"", storage.getStorageSync("b"));
    }
}
