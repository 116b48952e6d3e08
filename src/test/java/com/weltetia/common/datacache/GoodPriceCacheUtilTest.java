/*
 * Initialises the SDK with a default environment config built from the test application. One test
 * writes a response through GoodPriceCacheUtil and reads it back from its cache file. The other
 * checks that the asynchronous read of a key that was never saved hands null to its callback.
 */
package com.weltetia.common.datacache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The floor-data cache of the home page and the TTT tabs: a saved response is served back. */
@RunWith(RobolectricTestRunner.class)
public class GoodPriceCacheUtilTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
    }

    @Test
    public void aSavedResponseIsServedFromTheCacheFile() throws Exception {
        HttpResponse response = new HttpResponse();
        response.setFastJsonObject(JDJSON.parseObject("{\"floorList\":[{\"id\":\"f1\"}]}"));
        // saveAndCache can return before the file exists, so the loop below polls for it up to 100
        // times at 20 ms each, two seconds in all. The file name joins "appBabelFloors", the key
        // and ".so".
        GoodPriceCacheUtil.saveAndCache("tttTab1", response);

        File file = new File(LocalDataCache.Companion.getFilePath(), "appBabelFloorstttTab1.so");
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(20);
        }
        assertTrue(file.exists());

        JDJSONObject cached = GoodPriceCacheUtil.getCacheObjSync("tttTab1", "");
        assertNotNull(cached);
        assertEquals("f1", cached.getJSONArray("floorList").getJSONObject(0).getString("id"));
    }

    @Test
    public void nothingSavedAndNoAssetsGivesNull() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // Starting at "unset" lets a null result prove the callback ran with null rather than
        // never ran. The latch waits up to five seconds, and the atomic reference carries the
        // value safely if the callback runs on another thread.
        AtomicReference<Object> result = new AtomicReference<>("unset");
        GoodPriceCacheUtil.getCacheObj("neverSaved", data -> {
            result.set(data);
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNull(result.get());
    }
}
