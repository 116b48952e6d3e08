/*
 * Checks that AppStartUtil classifies the launch by the last intent given to setStartIntent. A
 * null intent counts as an unknown source, a MAIN/LAUNCHER intent as the desktop, and a VIEW
 * intent with an openapp deeplink as a third-party source. The intent also fills the static
 * mtaData record.
 */
package com.weltetia.app.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartUtilTest {

    @Test
    public void launchSourceFollowsTheStartIntent() {
        // The state is static, so each case below overwrites the intent set before it instead of
        // starting fresh.
        AppStartUtil.setStartIntent(null);
        assertTrue(AppStartUtil.isFromUnknownSource());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        AppStartUtil.setStartIntent(launcher);
        assertTrue(AppStartUtil.isFromDesktop());
        assertFalse(AppStartUtil.isFromThird());

        Intent deeplink = new Intent(Intent.ACTION_VIEW, Uri.parse("openapp.jdmobile://virtual?params={}"));
        AppStartUtil.setStartIntent(deeplink);
        assertTrue(AppStartUtil.isFromThird());
        assertEquals(AppStartUtil.SOURCE_THIRD, AppStartUtil.getLaunchSource());
    }

    @Test
    public void startIntentFillsTheLaunchData() {
        // A fresh MtaData is installed first, so haveIntent and uri can only have come from this
        // setStartIntent call.
        AppStartUtil.mtaData = new AppStartUtil.MtaData();
        AppStartUtil.setStartIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("openapp.jdmobile://virtual")));
        assertTrue(AppStartUtil.mtaData.haveIntent);
        assertEquals("openapp.jdmobile://virtual", AppStartUtil.mtaData.uri);
    }
}
