/*
 * Checks four des keys by opening each one as a deep link through InterfaceActivity and inspecting
 * the activity it started. share builds a ShareActivity whose panel lists the requested channels,
 * taroNative opens TNPageActivity with the link's template, HomePage brings an open
 * MainFrameActivity back to its first tab, and jdLogin starts a login view intent carrying
 * returnUrl. withText and tap find and press views by their label, and the After method resets the
 * navigation's process-wide tab index to 0.
 */
package com.weltetia.app.mall.basic.deshandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.MainFrameActivity;
import com.weltetia.app.mall.basic.ShareActivity;
import com.weltetia.app.mall.open.InterfaceActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.app.mall.taronativeImpl.TNPageActivity;
import com.weltetia.common.entity.ShareInfo;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.unification.navigationbar.NavigationBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Links whose des handlers open the share panel, a TN page, the home tab and the sign-in page, after consent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class LinkDesHandlersTest {

    /**
     * A test that switches tabs would otherwise leave the shared navigation singleton on another
     * tab for later tests.
     */
    @After
    public void backToTheHomeTab() {
        NavigationBase.getInstance().mCurrentIndex = 0;
    }

    /** What the transit screen of the link opens (it closes itself). */
    private static Intent open(String params) {
        // Consent is set before every link, so no test depends on another test having set it.
        JDPrivacyManager.privacyAgreed = true;
        Uri link = Uri.parse("openapp.jdmobile://virtual?params=" + Uri.encode(params));
        InterfaceActivity host = Robolectric.buildActivity(InterfaceActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        // InterfaceActivity must have finished itself after handling the link. The started intent
        // is then read from its shadow, which returns null when nothing was started.
        assertTrue(host.isFinishing());
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly;
     * contentEquals compares the CharSequence itself, so styled labels match too. It returns null
     * when no view matches, which the tests use to prove that a channel is absent.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The loop condition rechecks instanceof on each pass, so a leaf view skips the loop and
        // falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Climbs from the label to the nearest ancestor that has a click listener and clicks it, since
     * the label itself may not be the clickable item; some ancestor must have a listener.
     */
    private static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void shareLinkOpensTheSharePanelWithTheLinksTitleUrlImageAndChannels() {
        // Two channels in the link give two labelled entries in the panel, and title, url and img
        // become the ShareInfo's title, URL and icon URL.
        Intent intent = open("{\"des\":\"share\",\"title\":\"Spring sale\",\"url\":\"https://sale.example/a.html\","
                + "\"img\":\"https://img.example/a.png\",\"channel\":\"Wxfriends,QQfriends\"}");
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        ShareInfo info = (ShareInfo) intent.getSerializableExtra("shareInfo");
        assertEquals("Spring sale", info.getTitle());
        assertEquals("https://sale.example/a.html", info.getUrl());
        assertEquals("https://img.example/a.png", info.getIconUrl());
        ShareActivity panel = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        assertNotNull(withText(panel.rootView, "微信好友"));
        assertNotNull(withText(panel.rootView, "QQ好友"));

        // A second link names only Sinaweibo: its panel leaves out the QQ entry, and tapping its
        // one channel starts a system chooser.
        panel = Robolectric.buildActivity(ShareActivity.class, open("{\"des\":\"share\",\"title\":\"Shoes\","
                + "\"url\":\"https://shoes.example/b.html\",\"img\":\"https://img.example/b.png\",\"channel\":\"Sinaweibo\"}")).setup().get();
        assertEquals("Shoes", panel.shareInfo.getTitle());
        assertEquals("https://shoes.example/b.html", panel.shareInfo.getUrl());
        assertNull(withText(panel.rootView, "QQ好友"));
        tap(withText(panel.rootView, "微博"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(panel).getNextStartedActivity().getAction());

        // no url: the panel opens, but a channel has nothing to share
        panel = Robolectric.buildActivity(ShareActivity.class, open("{\"des\":\"share\",\"title\":\"Empty\",\"channel\":\"Sinaweibo\"}"))
                .setup().get();
        tap(withText(panel.rootView, "微博"));
        assertNull(shadowOf(panel).getNextStartedActivity());
        // Instead the panel closes itself and reports RESULT_CANCELED to its caller.
        assertTrue(panel.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(panel).getResultCode());
    }

    @Test
    public void taroNativeLinkOpensTheTnPageOfTheLinksTemplate() {
        // Each link's templateId and url land on the page's templateId and templateUrl; three
        // links in a row show that nothing carries over from the previous page.
        TNPageActivity page = Robolectric.buildActivity(TNPageActivity.class,
                open("{\"des\":\"taroNative\",\"templateId\":\"tpl_a\",\"url\":\"https://tn.example/a.zip\"}")).setup().get();
        assertEquals("tpl_a", page.templateId);
        assertEquals("https://tn.example/a.zip", page.templateUrl);
        page = Robolectric.buildActivity(TNPageActivity.class,
                open("{\"des\":\"taroNative\",\"templateId\":\"tpl_b\",\"url\":\"https://tn.example/b.zip\"}")).setup().get();
        assertEquals("tpl_b", page.templateId);
        assertEquals("https://tn.example/b.zip", page.templateUrl);
        // Without a url, templateUrl is an empty string, not null.
        page = Robolectric.buildActivity(TNPageActivity.class, open("{\"des\":\"taroNative\",\"templateId\":\"tpl_c\"}")).setup().get();
        assertEquals("tpl_c", page.templateId);
        assertEquals("", page.templateUrl);
    }

    @Test
    public void homePageLinkBringsTheMainFrameBackToTheHomeTab() {
        JDPrivacyManager.privacyAgreed = true;
        // One frame is reused for all three links, so each pass first moves it off the home tab.
        ActivityController<MainFrameActivity> frame = Robolectric.buildActivity(MainFrameActivity.class).setup();
        ShadowLooper.idleMainLooper();
        for (String params : new String[]{"{\"des\":\"HomePage\",\"from\":\"push\"}", "{\"des\":\"HomePage\",\"from\":\"sms\"}",
                "{\"des\":\"HomePage\"}"}) {
            // Selects the navigation button at index 3, so a later return to index 0 proves that
            // the link switched tabs.
            frame.get().navigationFragment.navigationButtons.get(3).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(frame.get().navigationFragment.navigationButtons.get(3).isSelected());
            Intent intent = open(params);
            assertEquals(MainFrameActivity.class.getName(), intent.getComponent().getClassName());
            // newIntent delivers the started intent to the running frame through onNewIntent, as
            // when the frame is already open.
            frame.newIntent(intent);
            ShadowLooper.idleMainLooper();
            assertTrue(frame.get().navigationFragment.navigationButtons.get(0).isSelected());
            assertFalse(frame.get().navigationFragment.navigationButtons.get(3).isSelected());
        }
        // After the third link, which has no from value, the frame's intent still carries from=sms
        // from the second link.
        assertEquals("sms", frame.get().getIntent().getStringExtra("from"));
    }

    @Test
    public void jdLoginLinkOpensTheSignInPageWithTheLinksParams() {
        LoginUserBase.logoutOnlineInfo(); // process-wide: an earlier test may have left a user signed in
        // the sign-in page of the "login" host (a screen of its own part of the app)
        ComponentName login = new ComponentName(RuntimeEnvironment.getApplication(), "com.weltetia.login.SignInPage");
        // Registers a login activity with a filter for ACTION_VIEW on the login host, so the
        // handler's view intent has an activity to resolve to.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(login);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("jingdong");
        filter.addDataAuthority("login", null);
        // addIntentFilterForActivity declares a checked exception, which is rethrown as an
        // AssertionError so that it fails the test.
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(login, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // returnUrl is copied onto the login intent as an extra; two different values show that it
        // is taken from each link, and a link without it gives no extra.
        Intent intent = open("{\"des\":\"jdLogin\",\"returnUrl\":\"https://a.example/\"}");
        assertEquals("jingdong://login", intent.getDataString());
        assertEquals("https://a.example/", intent.getStringExtra("returnUrl"));
        intent = open("{\"des\":\"jdLogin\",\"returnUrl\":\"https://b.example/\"}");
        assertEquals("https://b.example/", intent.getStringExtra("returnUrl"));
        intent = open("{\"des\":\"jdLogin\"}");
        assertEquals("jingdong://login", intent.getDataString());
        assertNull(intent.getStringExtra("returnUrl"));
    }
}
