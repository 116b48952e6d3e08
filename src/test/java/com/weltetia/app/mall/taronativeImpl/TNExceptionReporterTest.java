/*
 * Sends an ErrorReport through TNExceptionReporter.handle and captures whatever text reaches the
 * logger installed on SdkConfigAdapter.draLogger. The report's pageType, pageName and newArch must
 * appear in that text as container_type, page_name and newArchitecture.
 */
package com.weltetia.app.mall.taronativeImpl;

import static org.junit.Assert.assertTrue;

import app.aura.config.SdkConfigAdapter;
import app.image.live.ErrorReport;

import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;

import device.info.BizConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import performance.jd.jdreportperformance.proxycallback.IDraBridgeLogger;

@RunWith(RobolectricTestRunner.class)
public class TNExceptionReporterTest {

    @Test
    public void containerTypeAndPageNameComeFromTheReportsPageFields() {
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(RuntimeEnvironment.getApplication()).build());
        StringBuilder log = new StringBuilder();
        // Both d overloads append only the message, so the assertion sees all logged text
        // regardless of level or throwable.
        SdkConfigAdapter.draLogger = new IDraBridgeLogger() {
            @Override public void d(int level, String tag, String msg) { log.append(msg); }
            @Override public void d(int level, String tag, String msg, Throwable e) { log.append(msg); }
        };
        // Business id "4" is added to the shared static bizIds for the call. The finally block
        // removes it and clears the logger even if handle throws, so other tests see the static
        // state unchanged.
        BizConfig.bizIds.add("4");
        ErrorReport report = new ErrorReport();
        report.pageType = "page";
        report.pageName = "home";
        report.newArch = "1";
        try {
            new TNExceptionReporter().handle(report);
        } finally {
            BizConfig.bizIds.remove("4");
            SdkConfigAdapter.draLogger = null;
        }
        String data = log.toString();
        assertTrue(data, data.contains("\"container_type\":\"page\"") && data.contains("\"page_name\":\"home\"")
                && data.contains("\"newArchitecture\":\"1\""));
    }
}
