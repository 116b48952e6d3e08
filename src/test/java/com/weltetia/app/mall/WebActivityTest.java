/*
 * Runs the des "m" jump from a plain host activity and resolves the started intent through the
 * package manager. It then creates and starts WebActivity from that intent and finds the android
 * WebView inside the fragment's web view to read its last loaded URL.
 */
package com.weltetia.app.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.weltetia.app.mall.open.InterfaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * des "m" opens the app's web page (jingdong://webActivity resolves to WebActivity), whose web
 * fragment's web view loads the link's url (checked before the page is resumed, whose
 * visibility call is the next load).
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void desMOpensWebActivityLoadingTheUrl() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("url", "https://m.example.com/page.html");
        InterfaceActivity.findHandler("m").forward(host, params);

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        // resolveActivity maps the intent through the manifest, so the check holds whether the
        // intent names a component or only a URI.
        assertEquals(WebActivity.class.getName(), host.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        // The builder stops at start, so the last loaded URL read below is still the page's own
        // link.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).create().start().get();
        // Idling the main looper runs the loads posted during create and start.
        shadowOf(Looper.getMainLooper()).idle();
        android.webkit.WebView systemView = find(page.commonFragment.getJdWebView());
        assertNotNull(systemView);
        assertEquals("https://m.example.com/page.html", shadowOf(systemView).getLastLoadedUrl());
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null when there is none.
     */
    private static android.webkit.WebView find(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
