/*
 * Seeds the stored mobile config so that reads of androidId are watched, then runs the mobile
 * config startup task and waits for the helper to switch reporting on. It then reads the Android
 * id and polls the reporter's queue for the "call" report. BaseInfo and the helper keep static
 * state across tests, so the test resets it before and after.
 */
package baseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.baseinfo.BaseInfoConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Deque;
import java.util.Map;

import app.init.MobileConfigInitTask;

/** After the mobile config is in, a watched device value read by app code is reported (errCode 831, function "call"). */
@RunWith(RobolectricTestRunner.class)
public class BaseInfoHelperTest {

    @After
    public void forgetTheChecks() {
        // Clears the callback and the config so that reads in later tests are neither watched nor
        // reported.
        BaseInfo.setInvokeCallback(null);
        BaseInfo.init((BaseInfoConfig) null, false);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> lastCallReport() throws Exception {
        // REPORTS is a private static deque and is read by reflection. The loop holds the deque's
        // monitor while walking it and returns the last report whose function is "call", or null
        // if there is none.
        Field field = ExceptionReporter.class.getDeclaredField("REPORTS");
        field.setAccessible(true);
        Deque<Map<String, String>> reports = (Deque<Map<String, String>>) field.get(null);
        synchronized (reports) {
            Map<String, String> last = null;
            for (Map<String, String> report : reports) {
                if ("call".equals(report.get("function"))) {
                    last = report;
                }
            }
            return last;
        }
    }

    @Test
    public void aWatchedValueReadAfterTheConfigTaskIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The stored config turns reporting on ("1") and lists one watched field, androidId, as a
        // JSON array held inside a string.
        app.getSharedPreferences("jd_mobile_config", 0).edit()
                .putString("data", "{\"BaseInfo\":{\"config\":{\"enableReport\":\"1\",\"reportFields\":\"[\\\"androidId\\\"]\"}}}")
                .commit();
        JDMobileConfig.getInstance().init(new JDMobileConfig.Builder(app));
        BaseInfo.init(new BaseInfoConfig.Builder().setContext(app).setPrivacyCheck(() -> true).build(), false);
        ExceptionReporter.acceptProtocol(true);
        // the helper sets itself up once per process; another test may have used it already
        BaseInfoHelper.InstanceHolder.INSTANCE.flushing.set(false);

        new MobileConfigInitTask().run();
        // Waits up to 50 × 100 ms = 5 s for the task's work to turn reporting on.
        for (int i = 0; i < 50 && !BaseInfoHelper.InstanceHolder.INSTANCE.reportEnabled; i++) {
            Thread.sleep(100);
        }

        // The read is made from this class, so this class should be the recorded caller.
        BaseInfo.getAndroidId();

        // the report goes out 3 s after the read
        Map<String, String> report = null;
        // Polls up to 80 × 100 ms = 8 s, which leaves room for the 3 s delay.
        for (int i = 0; i < 80 && report == null; i++) {
            Thread.sleep(100);
            report = lastCallReport();
        }
        assertNotNull(report);
        assertEquals("831", report.get("errCode"));
        // one item per read: the value's key and the class that read it
        JSONArray items = new JSONArray(report.get("postData"));
        JSONObject item = new JSONObject(String.valueOf(items.get(items.length() - 1)));
        assertEquals("androidId", item.getString("key"));
        assertEquals(BaseInfoHelperTest.class.getName(), item.getString("caller"));
    }
}
