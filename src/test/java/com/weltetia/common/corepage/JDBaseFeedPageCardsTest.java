package com.weltetia.common.corepage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.silk.view.TNRootView;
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
 * The full-screen feed page shows a card for each floor of its feed's answer (stubs/answers/uniformRecommend.json),
 * built by silk from the floor's template, which the network stand-in serves from stubs/tntemplates (downloaded when its
 * first card is made; that card stays empty).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class JDBaseFeedPageCardsTest {

    /** The cards (TN root views) under view, each as the classes and texts of its tree. */
    static void cards(View view, List<String> out, StringBuilder card) {
        if (view instanceof TNRootView) {
            card = new StringBuilder();
            out.add("");
        }
        if (card != null) {
            card.append(view.getClass().getSimpleName()).append(view instanceof TextView ? ":" + ((TextView) view).getText() : "").append(' ');
            out.set(out.size() - 1, card.toString().trim());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            cards(((ViewGroup) view).getChildAt(i), out, card);
        }
    }

    @Test
    public void theFeedShowsItsFloorsAsCards() throws Exception {
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();

        // the floors' templates are downloaded (on background threads) when their cards are first made
        Intent intent = new Intent(app, JDBaseFeedPageActivity.class).putExtra(JDBaseFeedPageActivity.PARAM_PAGE_ID, "feedCards");
        Robolectric.buildActivity(JDBaseFeedPageActivity.class, intent).setup();
        File templates = new File(app.getFilesDir(), "taronative/localTNTemp/tnfeed/cards");
        for (int i = 0; i < 200 && !(new File(templates, "deal_cards/1.0.0/tnDone").isFile() && new File(templates, "shop_banner/1.0.0/tnDone").isFile()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // a page opened later shows them (its answer comes on a background thread: at most 10 s)
        JDBaseFeedPageActivity page = Robolectric.buildActivity(JDBaseFeedPageActivity.class, intent).setup().get();
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < 200 && cards.size() < 2; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            cards.clear();
            cards(page.findViewById(com.weltetia.common.R.id.feed_page_container), cards, null);
        }
        assertEquals("TNRootView TNViewGroup TNViewGroup TNTextView:Deal of the day TNViewGroup TNTextView:Free delivery", cards.get(0));
        assertEquals("TNRootView TNViewGroup TNImage TNTextView:New arrivals", cards.get(1));
    }
}
