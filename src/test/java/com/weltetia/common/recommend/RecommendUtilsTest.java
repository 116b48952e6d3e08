/*
 * Direct checks of RecommendUtils helpers for price text, number parsing, JSON merging and
 * reading, list access and click throttling.
 */
package com.weltetia.common.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weltetia.common.recommend.entity.TnFloorInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecommendUtilsTest {

    @Test
    public void priceText() {
        // A ".00" ending is dropped, so "12.00" becomes "12".
        assertEquals("12", RecommendUtils.getShowPrice("12.00"));
        // Surrounding spaces are trimmed, and a non-zero fraction keeps its decimals.
        assertEquals("12.50", RecommendUtils.getShowPrice(" 12.50 "));
        // Text that is not a number comes back unchanged.
        assertEquals("no price", RecommendUtils.getShowPrice("no price"));
        assertTrue(RecommendUtils.isEndWithWanOrYi("3.5\u4e07"));
        assertFalse(RecommendUtils.isEndWithWanOrYi("35"));
        assertEquals(7, RecommendUtils.parseStringToInt(" 7 "));
        // Spaces around a number are allowed; text that cannot be parsed gives 0.
        assertEquals(0, RecommendUtils.parseStringToInt("x"));
    }

    @Test
    public void jsonHelpers() throws Exception {
        JSONObject target = new JSONObject("{\"a\":1}");
        RecommendUtils.addKeyValueToJson(target, new JSONObject("{\"b\":2,\"a\":3}"));
        // Values from the second object overwrite those in the first and are stored as strings, so
        // a becomes "3", not 3.
        assertEquals("3", target.get("a"));
        assertEquals("2", target.get("b"));

        JSONObject tn = new JSONObject("{\"f1\":{\"zipCdnUrl\":\"https://cdn/x.zip\",\"zipMd5\":\"m\",\"fullGroupVersionCode\":\"v1\"},\"f2\":{}}");
        TnFloorInfo info = RecommendUtils.getTnFloorInfoFromJson("f1", tn);
        assertEquals("v1", info.fullGroupVersionCode);
        assertEquals("m", info.zipMd5);
        // A floor entry with none of the fields yields null.
        assertNull(RecommendUtils.getTnFloorInfoFromJson("f2", tn));
        // An event argument that is not JSON gives null.
        assertNull(RecommendUtils.getEventPram(new Object[]{"not json"}));
        assertEquals("w", RecommendUtils.getEventPram(new Object[]{"{\"word\":\"w\"}"}).optString("word"));
    }

    @Test
    public void listAndClickHelpers() {
        assertEquals("b", RecommendUtils.getItemFromArray(Arrays.asList("a", "b"), 1));
        // An index past the end gives null instead of throwing.
        assertNull(RecommendUtils.getItemFromArray(Arrays.asList("a"), 3));
        assertFalse(RecommendUtils.isTooFastClick());
        // A second call right after the first counts as too fast.
        assertTrue(RecommendUtils.isTooFastClick());
    }
}
