/*
 * Checks how ChannelAdapter filters the channel list passed to its constructor. It edits that same
 * list in place. When ShareValues.newAddUrlQuerySwitch is on, the second channel is removed if the
 * link plus the parameters the adapter adds passes 2000 characters. A key-share entry is kept in
 * any case.
 */
package com.weltetia.jdshare.sdk.cell;

import static org.junit.Assert.assertEquals;

import com.weltetia.common.utils.ShareValues;
import com.weltetia.jdshare.sdk.entity.ChannelItemNew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterTest {

    @After
    public void resetSwitch() {
        // newAddUrlQuerySwitch is a static flag shared across tests, so it is set back to false
        // after each one.
        ShareValues.newAddUrlQuerySwitch = false;
    }

    private static ChannelItemNew channel(String name, boolean keyShare) {
        ChannelItemNew item = new ChannelItemNew();
        item.channelName = name;
        item.isKeyShare = keyShare;
        return item;
    }

    /**
     * Builds a link of exactly the given number of 'a' characters; only its length changes between
     * cases.
     */
    private static String link(int length) {
        char[] chars = new char[length];
        Arrays.fill(chars, 'a');
        return new String(chars);
    }

    /**
     * Returns a mutable ArrayList because the adapter removes entries from the list it is given. A
     * bare Arrays.asList view would throw on removal.
     */
    private static List<ChannelItemNew> wxAndWeibo(boolean weiboKeyShare) {
        return new ArrayList<>(Arrays.asList(channel("Wxfriends", false), channel("Sinaweibo", weiboKeyShare)));
    }

    @Test
    public void weiboIsDroppedWhenTheLinkWithItsParametersPassesTwoThousandCharacters() {
        ShareValues.newAddUrlQuerySwitch = true;
        List<ChannelItemNew> items = wxAndWeibo(false);
        // A 1900-character link is under 2000 on its own, so the drop can only come from the
        // parameters added while the switch is on.
        new ChannelAdapter<>(1080, null, link(1900), items);
        assertEquals(1, items.size());
        assertEquals("Wxfriends", items.get(0).channelName);
    }

    @Test
    public void weiboStaysForAShortLinkForAKeyShareOrWithTheSwitchOff() {
        ShareValues.newAddUrlQuerySwitch = true;
        List<ChannelItemNew> shortLink = wxAndWeibo(false);
        // 1800 characters plus the added parameters stay within the limit, so both channels
        // remain. Taken with the 1900 case, the parameters add more than about 100 and at most
        // about 200 characters.
        new ChannelAdapter<>(1080, null, link(1800), shortLink);
        assertEquals(2, shortLink.size());

        List<ChannelItemNew> keyShare = wxAndWeibo(true);
        // This is the same 1900-character link, but a key-share entry is exempt from the drop.
        new ChannelAdapter<>(1080, null, link(1900), keyShare);
        assertEquals(2, keyShare.size());

        ShareValues.newAddUrlQuerySwitch = false;
        // With the switch off the parameters are not counted, and 1900 characters alone keep the
        // second channel.
        List<ChannelItemNew> switchOff = wxAndWeibo(false);
        new ChannelAdapter<>(1080, null, link(1900), switchOff);
        assertEquals(2, switchOff.size());
    }
}
