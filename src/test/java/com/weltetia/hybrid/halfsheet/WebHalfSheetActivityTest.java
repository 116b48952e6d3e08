/*
 * Opens WebHalfSheetActivity the way links do and checks its layout and content.
 * DeepLinkMHelper.startWebActivity turns a url with container_type and container_offset into an
 * intent for WebHalfSheetActivity; the sheet sizes its mask from the offset, puts an
 * XWinHalfSheetFragment into slide_panel, and finishes when the mask is clicked. The second test
 * first goes through the real launch and consent flow, then opens sheets and reads the loaded url
 * and the title shown in HalfSheetNavi, using helpers that search the view tree depth-first.
 */
package com.weltetia.hybrid.halfsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jd.libs.xwin.base.halfsheet.XWinHalfSheetFragment;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.MainFrameActivity;
import com.weltetia.app.mall.main.MainActivity;
import com.weltetia.app.mall.main.PrivacyActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.DpiUtil;
import com.weltetia.common.deeplinkhelper.DeepLinkMHelper;
import com.weltetia.common.web.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A web address marked as a bottom half sheet opens in the half-sheet page: the page is the panel's
 * fragment, the mask takes the rest of the screen, and a tap on the mask closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebHalfSheetActivityTest {

    @Test
    public void aHalfSheetUrlOpensAsABottomSheetThatTheMaskCloses() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "https://pro.m.example.com/sheet.html?container_type=1&container_offset=0.6";

        // true means the link was handled; the started intent targets the sheet and carries the
        // offset as the string "0.6".
        assertTrue(DeepLinkMHelper.startWebActivity(from, url));
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(WebHalfSheetActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("0.6", started.getStringExtra("container_offset"));

        WebHalfSheetActivity sheet = Robolectric.buildActivity(WebHalfSheetActivity.class, started).setup().get();
        View mask = sheet.findViewById(R.id.mask_view);
        // The mask covers the part of the screen above the sheet: for a screen height of 2000,
        // (int)(2000 * (1 - 0.6)) = 800.
        assertEquals((int) (DpiUtil.getHeight() * (1 - 0.6)), mask.getLayoutParams().height);
        XWinHalfSheetFragment fragment =
                (XWinHalfSheetFragment) sheet.getSupportFragmentManager().findFragmentById(R.id.slide_panel);
        assertNotNull(fragment);
        assertNotNull(fragment.getIPageController());
        // The panel having children shows the fragment's view was actually added, not just the
        // fragment object.
        assertTrue(((ViewGroup) sheet.findViewById(R.id.slide_panel)).getChildCount() > 0);

        mask.performClick();
        assertTrue(sheet.isFinishing());
    }

    /**
     * After consent (a first start: its own process) a half-sheet link and a side sheet opened by class load their urls into
     * the web view, and the bar shows each page's title; an empty url loads no page and the title stays empty.
     */
    @Test
    @Config(application = JDApp.class)
    public void afterConsentTheSheetLoadsItsUrlAndShowsThePageTitle() {
        // With consent cleared, starting MainActivity as the launcher leads to PrivacyActivity,
        // whose started intent is taken from main.
        JDPrivacyManager.privacyAgreed = false;
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Lets the consent dialog appear before its agree button is clicked.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(com.weltetia.sdk.privacy.R.id.privacy_bottom_agree).performClick();
        // After agreement PrivacyActivity starts the main frame; links are then opened from that
        // frame.
        MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class, shadowOf(privacy).getNextStartedActivity()).setup().get();

        String bottom = "https://pro.m.example.com/rules.html?container_type=1&container_has_navi=1&container_offset=0.6";
        assertTrue(DeepLinkMHelper.startWebActivity(frame, bottom));
        // A half-sheet link with container_has_navi=1 goes through the helper, then loads exactly
        // its url and shows the title the page reports.
        assertSheet(shadowOf(frame).getNextStartedActivity(), bottom, "Sale rules");

        String side = "https://pro.m.example.com/filter.html";
        // A side sheet, type "2", is opened by class from an intent built by hand rather than
        // through the helper.
        assertSheet(sheetIntent(side, "2"), side, "Filters");

        WebView empty = webView(open(sheetIntent("", "1")));
        // An empty url loads no http page; the last loaded url may be null, which String.valueOf
        // turns into "null", and it is also the failure message.
        assertTrue(shadowOf(empty).getLastLoadedUrl(), !String.valueOf(shadowOf(empty).getLastLoadedUrl()).startsWith("http"));
        assertEquals("", title(empty));
    }

    private static Intent sheetIntent(String url, String type) {
        // Every sheet built here has offset 0.8 and a navigation bar, so only the url and type
        // vary between cases.
        return new Intent(RuntimeEnvironment.getApplication(), WebHalfSheetActivity.class).putExtra("url", url)
                .putExtra("container_type", type).putExtra("container_offset", "0.8").putExtra("container_has_navi", "1");
    }

    private static WebHalfSheetActivity open(Intent intent) {
        // Idling after setup lets posted page loading run before the web view is inspected.
        WebHalfSheetActivity sheet = Robolectric.buildActivity(WebHalfSheetActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return sheet;
    }

    private static void assertSheet(Intent intent, String url, String pageTitle) {
        WebView web = webView(open(intent));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Sends the title through the web view's chrome client as a loaded page would, then checks
        // the bar shows it.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, pageTitle);
        assertEquals(pageTitle, title(web));
    }

    private static String title(WebView web) {
        // Reaches slide_panel from the web view's root, then takes the first HalfSheetNavi in it
        // and the first TextView in that bar as the title.
        View panel = web.getRootView().findViewById(R.id.slide_panel);
        HalfSheetNavi navi = (HalfSheetNavi) find(panel, HalfSheetNavi.class);
        return ((TextView) find(navi, TextView.class)).getText().toString();
    }

    private static WebView webView(Activity sheet) {
        return (WebView) find(sheet.findViewById(R.id.slide_panel), WebView.class);
    }

    /**
     * Pre-order depth-first search that returns the first view, this one included, that is an
     * instance of type, or null if none is.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
