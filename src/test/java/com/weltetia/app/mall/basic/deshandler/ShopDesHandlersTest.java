/*
 * Checks that each jshop des handler, given shopId 7, starts an intent that resolves to
 * WebActivity with a url for its shop page. forward() runs one handler on a fresh Activity,
 * asserts where the started intent resolves, and returns that intent.
 */
package com.weltetia.app.mall.basic.deshandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weltetia.app.mall.WebActivity;
import com.weltetia.app.mall.open.InterfaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shop des keys open the app's web page on their shop page (the config's default URL), with the link's params. */
@RunWith(RobolectricTestRunner.class)
public class ShopDesHandlersTest {

    private Intent forward(String des) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("shopId", "7");
        InterfaceActivity.findHandler(des).forward(host, params);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The des key serves as the failure message, so a broken key is named in the report.
        assertEquals(des, WebActivity.class.getName(), host.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return intent;
    }

    @Test
    public void shopDesesOpenTheirShopPagesInTheWebPage() {
        String home = forward("jshopMain").getStringExtra("url");
        // For jshopMain the shopId appears inside the url itself, while for the other keys it is
        // checked as a separate extra.
        assertTrue(home, home.contains("/shop/home?immersive=1") && home.contains("shopId=7"));

        // Pairs of des key and the ending its url must have; three of the keys share the shop home
        // path.
        String[][] pages = {{"jshopMember", "/shop/home?immersive=1"}, {"jshopGuessWord", "/shop/home?immersive=1"},
                {"jshopDetail", "/shop/introduce"}, {"jshopProductList", "/shop/search"}, {"jshopSign", "/shop/lottery"}};
        for (String[] page : pages) {
            Intent intent = forward(page[0]);
            assertTrue(page[0], intent.getStringExtra("url").endsWith(page[1]));
            assertEquals(page[0], "7", intent.getStringExtra("shopId"));
        }
    }
}
