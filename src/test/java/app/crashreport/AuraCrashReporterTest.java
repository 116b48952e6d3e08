/*
 * Calls AuraCrashReporter's two report methods and reads the newest entry from the shared
 * exception report list. The list keeps entries across tests, so each test first takes its size
 * and then expects exactly one new entry.
 */
package app.crashreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;
import com.weltetia.union.common.config.JdUnionBase;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuraCrashReporterTest {

    /**
     * Asserts that exactly one report was added since the size was taken, then returns that last
     * entry.
     */
    private static Map<String, String> lastReport(int before) {
        List<Map<String, String>> reports = JdUnionBase.getUnionExceptionReport().getReports();
        assertEquals(before + 1, reports.size());
        return reports.get(reports.size() - 1);
    }

    @Test
    public void httpErrorTurnsTheReportIntoANetworkError() {
        int before = JdUnionBase.getUnionExceptionReport().getReports().size();
        HttpSetting setting = new HttpSetting();
        setting.setUrl("https://api.example/client.action?functionId=auraUpdate");
        Bundle params = new Bundle();
        params.putString("bundle", "aura.demo");

        // The expected errCode 959 below is not among the arguments passed here, so the reporter
        // supplies it.
        AuraCrashReporter.reportHttpError("auraUpdate", setting, null, new HttpError(new RuntimeException("timeout")), params);

        Map<String, String> report = lastReport(before);
        assertEquals("auraUpdate", report.get("function"));
        assertEquals("959", report.get("errCode"));
        // An HttpError present makes it a type-1 error with the error's code and text.
        assertEquals("1", report.get("errType"));
        // The error text is only checked to be non-empty, because its wording depends on the
        // wrapped exception.
        assertFalse(report.get("errMsg").isEmpty());
        // The Bundle's one string entry is written out as a JSON object.
        assertEquals("{\"bundle\":\"aura.demo\"}", report.get("param"));
    }

    @Test
    public void plainErrorStaysTypeTwoAndAMissingSettingReportsNothing() {
        int before = JdUnionBase.getUnionExceptionReport().getReports().size();
        AuraCrashReporter.reportError("auraInstall", "https://cdn.example/b.zip", "disk full", null);
        Map<String, String> report = lastReport(before);
        assertEquals("2", report.get("errType"));
        assertEquals("disk full", report.get("exception"));
        // With null extras the param field is an empty string, not "null" or "{}".
        assertEquals("", report.get("param"));

        // Without a setting the report fails inside and is dropped, never thrown to the caller.
        AuraCrashReporter.reportHttpError("auraUpdate", null, null, null, null);
        // The size is still before + 1, so the failing call left the list unchanged.
        assertEquals(before + 1, JdUnionBase.getUnionExceptionReport().getReports().size());
    }
}
