package com.weltetia.common.corepage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The TN playground shows the card its extras name, built by silk from the template the network stand-in serves
 * (stubs/tntemplates), once its page bundle is in the local template cache (nothing serves that bundle: README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class JDTnPlaygroundCardsTest {

    @Test
    public void thePlaygroundShowsTheCardItsExtrasName() throws Exception {
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();
        // files/taronative/localTNTemp/{group}/{coding}/{name}/{version}, marked done by the unzipper
        new File(app.getFilesDir(), "taronative/localTNTemp/jdmarketproject/dyn-taro-jdcore/demo_page/1.0.0").mkdirs();
        new File(app.getFilesDir(), "taronative/localTNTemp/jdmarketproject/dyn-taro-jdcore/demo_page/1.0.0/tnDone").createNewFile();

        // the card's template is downloaded (on a background thread) when the card is first made; that card stays empty
        Intent intent = new Intent(app, JDTnPlaygroundActivity.class)
                .putExtra("fullGroupVersionCode", "tnplay@cards@deal_cards@1.0.0")
                .putExtra("zipCdnUrl", "https://tn.example/deal_cards.zip")
                .putExtra("zipMd5", "d50c192fe258cf900260e27fbc23acf8");
        Robolectric.buildActivity(JDTnPlaygroundActivity.class, intent).setup();
        File done = new File(app.getFilesDir(), "taronative/localTNTemp/tnplay/cards/deal_cards/1.0.0/tnDone");
        for (int i = 0; i < 200 && !done.isFile(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        JDTnPlaygroundActivity page = Robolectric.buildActivity(JDTnPlaygroundActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        List<String> cards = new ArrayList<>();
        JDBaseFeedPageCardsTest.cards(page.rootLayout, cards, null);
        assertEquals("[TNRootView TNViewGroup TNViewGroup TNTextView:Deal of the day TNViewGroup TNTextView:Free delivery]", cards.toString());
    }
}
