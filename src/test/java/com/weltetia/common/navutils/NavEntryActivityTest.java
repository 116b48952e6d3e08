/*
 * Sends VIEW intents to NavEntryActivity and follows the page it starts into WebActivity, to check
 * which URL that page's web view loads. send starts the entry activity and returns what it
 * launched. find walks a view tree for the first WebView. Two links are sent with the privacy flag
 * set, and then an intent that carries no data.
 */
package com.weltetia.common.navutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.WebActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A link another app sends to NavEntryActivity opens, in its http form, in the app's web page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class NavEntryActivityTest {

    /**
     * Builds the entry activity with the link through setup, requires that it has finished itself,
     * and returns the next activity the application was asked to start, or null if there is none.
     */
    private static Intent send(Uri link) {
        Intent entry = new Intent(Intent.ACTION_VIEW, link).setClass(RuntimeEnvironment.getApplication(), NavEntryActivity.class);
        assertTrue(Robolectric.buildActivity(NavEntryActivity.class, entry).setup().get().isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static WebView find(View view) {
        // Depth-first search. The loop does not run when view is itself a WebView, so a WebView is
        // returned before its own children are searched.
        for (int i = 0; !(view instanceof WebView) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        // Reached when view is a WebView, or when no WebView lies below it, in which case the
        // result is null.
        return view instanceof WebView ? (WebView) view : null;
    }

    @Test
    public void httpLinksOpenInTheWebPage() {
        JDPrivacyManager.privacyAgreed = true;
        for (String url : new String[]{"http://m.example.com/item.html?id=1", "https://pro.example.com/act/2.html"}) {
            Intent intent = send(Uri.parse(url));
            assertEquals(WebActivity.class.getName(),
                    RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).create().start().get();
            // Idling the main looper runs the posted work, so the web view has loaded its URL
            // before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(url.replace("https:", "http:"), shadowOf(find(page.commonFragment.getJdWebView())).getLastLoadedUrl());
        }
        // no link: nothing opens
        assertTrue(Robolectric.buildActivity(NavEntryActivity.class).setup().get().isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
