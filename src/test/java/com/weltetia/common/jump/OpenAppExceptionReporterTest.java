/*
 * Parses two deeplinks through CpsStartupUtil.getOpenAppParams and watches ExceptionReporter's
 * private report deque for an "overDecode" entry. A params value that decodes cleanly twice yields
 * no report. A value whose first decode leaves a bare '%' is still parsed from the once-decoded
 * text and is reported, with both texts in the post data.
 */
package com.weltetia.common.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.jd.framework.json.JDJSONObject;
import com.weltetia.common.openlinktime.CpsStartupUtil;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Deque;
import java.util.Map;

/** A deeplink's params JSON that still holds a bare '%' after decoding is reported as over-decoded. */
@RunWith(RobolectricTestRunner.class)
public class OpenAppExceptionReporterTest {

    @SuppressWarnings("unchecked")
    private static Map<String, String> lastOverDecodeReport() throws Exception {
        // REPORTS is private, so reflection is used to read it. The loop holds the deque's lock
        // because reports may be added from another thread while it is walked, and it returns the
        // first match in iteration order.
        Field field = ExceptionReporter.class.getDeclaredField("REPORTS");
        field.setAccessible(true);
        Deque<Map<String, String>> reports = (Deque<Map<String, String>>) field.get(null);
        synchronized (reports) {
            for (Map<String, String> report : reports) {
                if ("overDecode".equals(report.get("function"))) {
                    return report;
                }
            }
        }
        return null;
    }

    @Test
    public void paramsWithABarePercentAreReportedAndStillParsed() throws Exception {
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(RuntimeEnvironment.getApplication()).build());
        ExceptionReporter.acceptProtocol(true);

        // a well-formed escape decodes cleanly: nothing to report
        JDJSONObject clean = CpsStartupUtil.getOpenAppParams(
                Uri.parse("openapp.jdmobile://virtual?params=%7B%22des%22%3A%22a%2541%22%7D"));
        // The URI decode gives "a%41" and a second decode turns %41 into "A", so "aA" shows that
        // both rounds succeeded.
        assertEquals("aA", clean.getString("des"));
        // The pause gives any asynchronously added report time to appear, so the null check below
        // means something.
        Thread.sleep(300);
        assertNull(lastOverDecodeReport());

        // "100%25" decodes to "100%": a second round cannot decode the bare '%'
        JDJSONObject json = CpsStartupUtil.getOpenAppParams(
                Uri.parse("openapp.jdmobile://virtual?params=%7B%22off%22%3A%22100%25%22%7D&params=%7B%7D"));
        // "100%" still comes back from the once-decoded text, which also shows that only the first
        // params value is parsed.
        assertEquals("100%", json.getString("off"));
        Map<String, String> report = null;
        // Polls up to 50 times at 100 ms each, five seconds in all, for the report to be added.
        for (int i = 0; i < 50 && report == null; i++) {
            Thread.sleep(100);
            report = lastOverDecodeReport();
        }
        assertNotNull(report);
        assertEquals("960", report.get("errCode"));
        assertEquals("{\"beforeDecode\":\"{\\\"off\\\":\\\"100%\\\"}\",\"decoded\":\"{\\\"off\\\":\\\"100%\\\"}\"}",
                report.get("postData"));
    }
}
