/*
 * Checks that dealWaveLineSpan turns a wave-line mark into a wave underline when the text is
 * handled with no line limit.
 */
package com.jd.silk.yoga.text;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RichMeasureFunctionTest {

    @Test
    public void waveUnderlineStaysWithoutALineLimit() {
        SpannableStringBuilder text = new SpannableStringBuilder("wavy words");
        // The mark spans indexes 0 to 4, the word "wavy", and is inclusive at the start and
        // exclusive at the end.
        text.setSpan(new WaveLineMarkSpan(Color.RED, Color.RED, 2f, 8f, 1f, 0f), 0, 4,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        RichMeasureFunction.dealWaveLineSpan(text, 28f, 0f, -1, 0, 500, 0, 0f);
        // The count runs over the whole text, so exactly one span means the underline was neither
        // dropped nor added twice.
        assertEquals(1, text.getSpans(0, text.length(), WaveUnderlineSpan.class).length);
    }
}
