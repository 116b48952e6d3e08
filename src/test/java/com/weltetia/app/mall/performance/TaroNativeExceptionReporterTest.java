/*
 * Builds an ExceptionInfo through its Builder with type, module and extra set, and checks that
 * toMap puts the extra value under the key "extra".
 */
package com.weltetia.app.mall.performance;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaroNativeExceptionReporterTest {

    @Test
    public void reportMapCarriesTheExtra() {
        TaroNativeExceptionReporter.ExceptionInfo info = new TaroNativeExceptionReporter.ExceptionInfo.Builder()
                .setType("1").setModule("m").setExtra("floor=3").build();
        assertEquals("floor=3", info.toMap().get("extra"));
    }
}
