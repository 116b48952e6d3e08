/*
 * Checks that the OpenLinkTimeManager singleton records an openapp link under a new sequence
 * number, and leaves the sequence alone for a plain web link.
 */
package com.weltetia.common.openlinktime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenLinkTimeManagerTest {

    private static Intent open(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Test
    public void openAppLinksAreRecordedUnderNewSequences() {
        OpenLinkTimeManager manager = OpenLinkTimeManager.getInstance();
        // Sequence numbers are compared with the value read here, because the singleton keeps its
        // state across calls.
        int before = manager.getLatestSequence();

        OpenLinkTimeManager.CheckPayLinkRes res = manager.isHitPayLinkOptimizeUrl0(
                open("openapp.jdmobile://virtual?params=" + Uri.encode("{\"des\":\"jingdongunion\",\"to\":\"https://a.example\"}")), "");
        assertTrue(res.isUnionContainsTo);
        assertEquals(before + 1, manager.getLatestSequence());
        // The link's parsed params can be looked up under the new sequence number.
        assertNotNull(manager.getOpenJsonParam(manager.getLatestSequence()));

        res = manager.isHitPayLinkOptimizeUrl0(open("https://a.example/page"), "");
        assertFalse(res.isUnionContainsTo);
        // An https page link is not a union link and is not recorded, so the sequence stays at
        // before + 1.
        assertEquals(before + 1, manager.getLatestSequence());
    }
}
