/*
 * Starts PrivacyWebActivity with "url" and "title" extras and checks what its web view loaded, the
 * text of its title view, and what its back button does. An https url is loaded under the given
 * title. A file url leaves the web view with nothing loaded.
 */
package com.weltetia.app.mall.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.weltetia.sdk.privacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyWebActivityTest {

    /**
     * setup() runs create, start and resume, so the page has already asked its web view to load by
     * the time it is returned.
     */
    private PrivacyWebActivity open(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyWebActivity.class)
                .putExtra("url", url).putExtra("title", title);
        return Robolectric.buildActivity(PrivacyWebActivity.class, intent).setup().get();
    }

    @Test
    public void policyPageLoadsItsUrlUnderItsTitle() {
        PrivacyWebActivity activity = open("https://policy.example/privacy.html", "Privacy");
        assertEquals("https://policy.example/privacy.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("Privacy", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void onlyHttpUrlsAreLoaded() {
        PrivacyWebActivity activity = open("file:///data/secret", null);
        // getLastLoadedUrl is null because loadUrl was never called for the file url. The title
        // here is null as well.
        assertNull(shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void backButtonClosesThePageWithoutHistory() {
        PrivacyWebActivity activity = open("https://policy.example/a.html", "A");
        activity.findViewById(R.id.btn_back).performClick();
        // One press of back finishes the activity instead of stepping back through web history.
        assertEquals(true, activity.isFinishing());
    }
}
