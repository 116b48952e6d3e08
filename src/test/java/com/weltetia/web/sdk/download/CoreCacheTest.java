/*
 * Builds CoreInfo2 records with chosen save times and checks CoreCacheManager both through the
 * shared downloader instance and through the "core_cache_data" preference, which holds the entries
 * as a JSON array. The manager keeps an in-memory map keyed by core id next to that array, so the
 * assertions check both the map and the stored array.
 */
package com.weltetia.web.sdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.weltetia.web.sdk.config.CoreInfo2;
import com.weltetia.web.sdk.cookie2.PrefUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The cache of downloaded web cores: what the downloader saves is kept in the SDK's preferences,
 * the oldest core other than the one in use is the one to delete, and deleting removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreCacheTest {

    /**
     * The id is reused for the checksum and the URL, so each fake core has distinct values;
     * saveTime is set afterwards because the constructor does not take it.
     */
    private static CoreInfo2 core(String id, long saveTime) {
        CoreInfo2 core = new CoreInfo2(id, "2001025", "md5-" + id, "https://cdn.example/" + id + ".apk", false);
        core.saveTime = saveTime;
        return core;
    }

    @Test
    public void aSavedCoreIsKeptAndCanBeDeleted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CoreInfo2 core = core("2001025-a.apk", 1L);

        assertTrue(CoreDownLoader.InstanceHolder.instance.saveCacheEntry(context, core));

        CoreCacheManager cache = CoreCacheManager.getInstance(context);
        // assertSame: the map holds the very object that was saved, not one read back from
        // preferences.
        assertSame(core, cache.cacheMap.get("2001025-a.apk"));
        JSONArray saved = new JSONArray(PrefUtils.getString(context, "core_cache_data", "[]"));
        assertEquals("md5-2001025-a.apk", CoreCacheManager.findCoreJson("2001025-a.apk", saved).getString("checksum"));

        assertTrue(cache.deleteCore(core));
        assertFalse(cache.cacheMap.containsKey("2001025-a.apk"));
        assertNull(CoreCacheManager.findCoreJson("2001025-a.apk", new JSONArray(PrefUtils.getString(context, "core_cache_data", "[]"))));
    }

    @Test
    public void theOldestCoreNotInUseIsTheOneToDelete() {
        CoreInfo2 inUse = core("old-in-use", 1L);
        CoreInfo2 older = core("older", 2L);
        CoreInfo2 newer = core("newer", 3L);

        // inUse has the lowest save time, 1, but is excluded by its id, so older (2) is picked
        // over newer (3), whatever the order of the list.
        assertSame(older, CoreCacheManager.getNeedDeleteData(Arrays.asList(newer, inUse, older), "old-in-use"));
        // When the only listed core is the one in use, nothing qualifies and null comes back.
        assertNull(CoreCacheManager.getNeedDeleteData(Arrays.asList(inUse), "old-in-use"));
    }
}
