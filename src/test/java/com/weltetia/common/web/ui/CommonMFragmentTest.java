package com.weltetia.common.web.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A web fragment shows its page through the XWin container: the page controller's web view (the
 * system view, as the downloadable core is absent) loads the fragment's url (checked before the
 * page is resumed, whose visibility call is the next load).
 */
@RunWith(RobolectricTestRunner.class)
public class CommonMFragmentTest {

    @Test
    public void theFragmentsUrlLoadsInTheContainersWebView() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        CommonMFragment fragment = new CommonMFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url", "https://m.example.com/page.html");
        fragment.setArguments(arguments);

        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        android.webkit.WebView systemView = find(fragment.getJdWebView());
        assertNotNull(systemView);
        assertEquals("https://m.example.com/page.html", shadowOf(systemView).getLastLoadedUrl());
    }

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
