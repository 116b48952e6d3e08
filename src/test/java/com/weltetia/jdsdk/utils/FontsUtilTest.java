/*
 * Expects font lookups for missing fonts to fall back to a system face. Code 0x9993 gives
 * DEFAULT_BOLD, 0x9991 gives DEFAULT, and a null context also gives DEFAULT.
 */
package com.weltetia.jdsdk.utils;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontsUtilTest {

    @Test
    public void aMissingFontFallsBackToTheSystemFaceOfItsWeight() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(Typeface.DEFAULT_BOLD, FontsUtil.getTypeFace(app, 0x9993));
        assertSame(Typeface.DEFAULT, FontsUtil.getTypeFace(app, 0x9991));
        assertSame(Typeface.DEFAULT, FontsUtil.getTypeFace(null, 0x9990));
        // getTypeFaceV2 for 0x9992 returns a face that is neither system default, and it returns
        // the same instance again on a second call.
        Typeface medium = FontsUtil.getTypeFaceV2(app, 0x9992);
        assertNotSame(Typeface.DEFAULT, medium);
        assertNotSame(Typeface.DEFAULT_BOLD, medium);
        assertSame(medium, FontsUtil.getTypeFaceV2(app, 0x9992));

        TextView text = new TextView(app);
        // Applying the font to a TextView must leave it with the same fallback face that
        // getTypeFace gave for 0x9993.
        FontsUtil.changeTextLangZhengFont(text, 0x9993);
        assertSame(Typeface.DEFAULT_BOLD, text.getTypeface());
    }
}
