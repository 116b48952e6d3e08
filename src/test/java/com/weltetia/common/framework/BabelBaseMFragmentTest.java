/*
 * Builds the M sub-page of a multi-tab page through ElbeTixFragmentCreator with a URL argument and
 * checks that it is a BabelBaseMFragment. It then attaches the fragment to a bare FragmentActivity
 * and checks that its view and its web view exist once shown.
 */
package com.weltetia.common.framework;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jd.lib.ttt.frame.model.ElbeTixEntity;
import com.jd.lib.ttt.frame.model.MultiPageEntity;
import com.jd.lib.ttt.page.fragment.ElbeTixFragmentCreator;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A multi-tab page's M sub-page is a babel web fragment that builds its web page when shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class BabelBaseMFragmentTest {

    @Test
    public void multiTabPagesMSubPageShowsItsWebPage() {
        JDPrivacyManager.privacyAgreed = false;
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        JDPrivacyManager.setPrivacyAgreed(true);
        app.reInit();
        ShadowLooper.idleMainLooper();

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("url", "https://pro.m.example/mall/active/abc/index.html");
        MultiPageEntity tabs = new MultiPageEntity();
        // The tab set gets only an empty entity, and createMFragment is given index 0.
        tabs.elbeTixEntity = new ElbeTixEntity();
        Fragment page = new ElbeTixFragmentCreator(host, null).createMFragment(args, 0, tabs);
        assertTrue(page instanceof BabelBaseMFragment);

        // commitNow runs the transaction at once, so the fragment's view exists before the checks.
        // Idling afterwards runs any work the fragment posted.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowLooper.idleMainLooper();
        assertNotNull(page.getView());
        assertNotNull(((BabelBaseMFragment) page).getJdWebView());
    }
}
