/*
 * Pins down BundleUtils' URL readers and its Bundle helpers with plain inputs. Ids come from the
 * path segment after /active/ unless a query parameter such as activityId, mTabId or mixTabId
 * gives one, and a URL without a match yields an empty string. parse turns a JSON object into a
 * Bundle of strings and yields null for text that is not JSON or is empty. filter keeps only the
 * listed keys, filterBundle drops them, and merge overwrites existing keys only when its flag is
 * true.
 */
package com.jd.lib.ttt.page.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BundleUtilsTest {

    /**
     * abc123 is the segment that getActivityIdFromUrl and getTabId return when no query parameter
     * names an id.
     */
    private static final String ACTIVE = "https://pro.example/mall/active/abc123/index.html";

    @Test
    public void readsIdsFromUrl() {
        assertEquals("abc123", BundleUtils.getActivityIdFromUrl(ACTIVE + "?x=1"));
        assertEquals("q9", BundleUtils.getActivityIdFromUrl(ACTIVE + "?activityId=q9"));
        assertEquals("", BundleUtils.getActivityIdFromUrl("https://pro.example/other"));
        assertEquals("t1", BundleUtils.getTabId(ACTIVE + "?mTabId=t1"));
        assertEquals("abc123", BundleUtils.getTabId(ACTIVE));
        assertEquals("m2", BundleUtils.extractMTabId(ACTIVE + "?mixTabId=m2"));
        assertNull(BundleUtils.getMTabId(null));
        // Both the query and the fragment are removed: ACTIVE + "?a=b#top" comes back as ACTIVE.
        assertEquals(ACTIVE, BundleUtils.normalizeUrl(ACTIVE + "?a=b#top"));
    }

    @Test
    public void parsesJumpParams() {
        Bundle bundle = BundleUtils.parse("{\"url\":\"u\",\"n\":2}");
        assertEquals("u", bundle.getString("url"));
        // The number 2 is read back with getString as "2", so values are stored as strings
        // whatever their JSON type.
        assertEquals("2", bundle.getString("n"));
        assertNull(BundleUtils.parse("not json"));
        assertNull(BundleUtils.parse(""));
    }

    @Test
    public void filtersAndMergesBundles() {
        Bundle source = new Bundle();
        source.putString("url", "u");
        source.putString("mTabId", "t");
        source.putBoolean("flag", true);

        // A listed key that the source lacks, here "missing", is skipped, so the result holds
        // exactly 1 entry.
        Bundle kept = BundleUtils.filter(Arrays.asList("mTabId", "missing"), source);
        assertEquals(1, kept.size());
        assertEquals("t", kept.getString("mTabId"));

        Bundle dropped = BundleUtils.filterBundle(Arrays.asList("url"), source);
        assertFalse(dropped.containsKey("url"));
        assertTrue(dropped.getBoolean("flag"));

        Bundle target = new Bundle();
        target.putString("mTabId", "old");
        // With the flag false, the existing "old" is kept over "t".
        BundleUtils.merge(target, kept, false);
        assertEquals("old", target.getString("mTabId"));
        // With the flag true, "t" replaces "old" and keys new to the target, such as flag, are
        // added.
        BundleUtils.merge(target, source, true);
        assertEquals("t", target.getString("mTabId"));
        assertTrue(target.getBoolean("flag"));
    }
}
