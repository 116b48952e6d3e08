/*
 * Tests icon lookups against a remote-config document kept in shared preferences. Each case writes
 * the JSON, re-initialises the config singleton, and then checks the icon text, the drawn bitmaps
 * and the async callback path. The after-hook writes an empty document so that icon entries do not
 * carry over into later tests.
 */
package com.weltetia.common.unification.uniconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnIconConfigHelperTest {

    private static void configure(String document) {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the document is stored under key "data" before the
        // config singleton is initialised on the next line.
        app.getSharedPreferences("jd_mobile_config", Context.MODE_PRIVATE).edit().putString("data", document).commit();
        JDMobileConfig.getInstance().init(new JDMobileConfig.Builder(app).setMainProcess(false));
    }

    @After
    public void clearConfig() {
        // Resets to an empty object so that no "iconConfig" entry outlives the test that wrote it.
        configure("{}");
    }

    @Test
    public void iconsShowTheirConfiguredLookOrTheGivenTextAndNothingWithoutText() {
        // Each iconConfig value is itself a JSON string, which is why the escaping is doubled.
        // "sale" has text and both colours. "bare" has no text, and its bgColor does not parse as
        // a colour.
        configure("{\"unification\":{\"iconConfig\":{"
                + "\"sale\":\"{\\\"text\\\":\\\"SALE\\\",\\\"bgColor\\\":\\\"#0000FF\\\",\\\"textColor\\\":\\\"#FFFF00\\\"}\","
                + "\"bare\":\"{\\\"bgColor\\\":\\\"not a color\\\"}\"}}}");
        // Empty and unknown keys give an empty string, not null.
        assertEquals("", UnIconConfigHelper.getIconInfo(""));
        assertEquals("", UnIconConfigHelper.getIconInfo("unknown"));
        // Without configured text there is no bitmap, which is the same result as an unknown key.
        assertNull(UnIconConfigHelper.getBitmap("bare"));
        assertNull(UnIconConfigHelper.getBitmap("unknown"));

        Bitmap sale = UnIconConfigHelper.getBitmap("sale");
        // The pixel at row 1 in the horizontal middle is expected to show the background, and the
        // configured #0000FF equals Color.BLUE.
        assertEquals(Color.BLUE, sale.getPixel(sale.getWidth() / 2, 1));
        // Passing true gives a bitmap that is larger in both height and width for the same entry.
        Bitmap elder = UnIconConfigHelper.getBitmap("sale", true);
        assertTrue(elder.getHeight() > sale.getHeight());
        assertTrue(elder.getWidth() > sale.getWidth());

        // The given "SALE" is drawn in place of the missing text. The background falls back to
        // #FA2C19 because the bare entry's colour is unreadable. Its width matches the configured
        // "SALE" icon because the text is the same.
        Bitmap given = UnIconConfigHelper.getTextBitmap("bare", "SALE");
        assertEquals(Color.parseColor("#FA2C19"), given.getPixel(given.getWidth() / 2, 1));
        assertEquals(sale.getWidth(), given.getWidth());
    }

    @Test
    public void theAsyncFormAnswersOnTheMainThread() throws Exception {
        configure("{}");
        final StringBuilder heard = new StringBuilder();
        Callback callback = new Callback() {
            @Override
            public void success(Bitmap bitmap) {
                heard.append("success;");
            }

            @Override
            public void failure() {
                heard.append("failure;");
            }
        };
        // A null text for an unknown key reports failure, while a supplied text still succeeds;
        // the expected order is failure and then success.
        UnIconConfigHelper.getTextBitmapAsync("unknown", null, false, callback);
        UnIconConfigHelper.getTextBitmapAsync("unknown", "NEW", false, callback);
        // Polls at most 100 times at 20 ms, about two seconds, and drains the main looper each
        // round so that posted callbacks run. The loop stops early once both markers are in.
        for (int i = 0; i < 100 && heard.length() < "failure;success;".length(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("failure;success;", heard.toString());
    }
}
