/*
 * Checks that measuring a text node whose number_of_lines is 0 still gives it a height.
 */
package com.jd.silk.yoga.text;

import static org.junit.Assert.assertTrue;

import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextMeasureFunctionTest {

    @Test
    public void zeroLinesMeasuresTheWholeText() throws Exception {
        JSONObject props = new JSONObject()
                .put("text", "hello")
                .put("effective_font_size", 28)
                .put("number_of_lines", 0);
        // The width may be at most 500 while the height is UNDEFINED, so any height comes only
        // from the text itself; both sizes come back packed into one long.
        long size = new TextMeasureFunction().measure(props, 500f, YogaMeasureMode.AT_MOST.intValue(),
                0f, YogaMeasureMode.UNDEFINED.intValue(), null);
        // getHeight unpacks the height half of that long, and any value above zero means the text
        // was laid out.
        assertTrue(YogaMeasureOutput.getHeight(size) > 0);
    }
}
