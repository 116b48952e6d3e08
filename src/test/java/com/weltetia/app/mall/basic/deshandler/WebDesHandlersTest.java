/*
 * Checks two des handlers that start WebActivity from a bare host Activity. toWebWithAnimation
 * passes its url param through and sets a slide-up enter animation, and countdown passes its
 * taskUrl param on as the url extra.
 */
package com.weltetia.app.mall.basic.deshandler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jd.jdlite.R;
import com.weltetia.app.mall.WebActivity;
import com.weltetia.app.mall.open.InterfaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The des keys that open a web page of their own: the pay page sliding up, and the browse-task page. */
@RunWith(RobolectricTestRunner.class)
public class WebDesHandlersTest {

    @Test
    public void toWebWithAnimationSlidesTheWebPageUp() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("url", "https://pay.example/bill.html");
        InterfaceActivity.findHandler("toWebWithAnimation").forward(host, params);

        Intent intent = shadowOf(host).getNextStartedActivity();
        // Resolving through the package manager lets the check pass whether the intent names
        // WebActivity directly or reaches it through a filter.
        assertEquals(WebActivity.class.getName(), host.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertEquals("https://pay.example/bill.html", intent.getStringExtra("url"));
        // The shadow records the enter animation that was given to overridePendingTransition.
        assertEquals(R.anim.bottom_slide_up, shadowOf(host).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void countdownOpensTheTaskPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("taskUrl", "https://task.example/browse.html");
        InterfaceActivity.findHandler("countdown").forward(host, params);

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), host.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // The link's key is taskUrl, but the web page receives it under url.
        assertEquals("https://task.example/browse.html", intent.getStringExtra("url"));
    }
}
