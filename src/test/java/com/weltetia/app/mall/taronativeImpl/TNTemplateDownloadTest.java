package com.weltetia.app.mall.taronativeImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * A des "tnPage" link whose template is not in the local template cache downloads it from its url (the network
 * stand-in packs the sample templates of stubs/tntemplates) and shows its cards; a template nobody has shows the
 * page's error view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class TNTemplateDownloadTest {

    /** Runs the main looper until check holds (the download runs on a background thread), at most 10 s. */
    private static boolean await(BooleanSupplier check) throws InterruptedException {
        for (int i = 0; i < 200 && !check.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return check.getAsBoolean();
    }

    @Test
    public void linksDownloadTheirTemplatesAndAnUnknownOneShowsTheErrorView() throws Exception {
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();
        // md5: of the zip the network stand-in packs each sample template into (stored, at a fixed time)
        // a sync page starts the download and shows its error view; its refresh finds the template in the local cache
        TNPageActivity deals = TNPageTemplateTest.open("tndl@cards@deal_cards@1.0.0", "https://tn.example/deal_cards.zip",
                "d50c192fe258cf900260e27fbc23acf8", false);
        assertEquals(View.VISIBLE, deals.errorContainer.getVisibility());
        File done = new File(app.getFilesDir(), "taronative/localTNTemp/tndl/cards/deal_cards/1.0.0/tnDone");
        assertTrue(await(done::isFile));
        assertTrue(deals.errorPageView.getChildAt(3).performClick()); // its refresh button
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, deals.errorContainer.getVisibility());
        assertEquals("[TNRootView, TNViewGroup, TNViewGroup, TNTextView:Deal of the day, TNViewGroup, TNTextView:Free delivery]",
                TNPageTemplateTest.cards(deals).toString());

        // an async page is created once its download is in the local cache
        TNPageActivity banner = TNPageTemplateTest.open("tndl@cards@shop_banner@1.0.0", "https://tn.example/shop_banner.zip",
                "b7233fcad4ccb65aaaf1ac50811c5510", true);
        assertTrue(await(() -> banner.getActiveContainer() != null));
        assertEquals("[TNRootView, TNViewGroup, TNImage, TNTextView:New arrivals]", TNPageTemplateTest.cards(banner).toString());

        TNPageActivity unknown = TNPageTemplateTest.open("tndl@cards@no_such@1.0.0", "https://tn.example/no_such.zip",
                "b7233fcad4ccb65aaaf1ac50811c5510", true);
        assertTrue(await(() -> unknown.errorContainer.getVisibility() == View.VISIBLE));
    }
}
