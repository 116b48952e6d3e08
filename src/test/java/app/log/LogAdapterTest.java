/*
 * Tests LogAdapter, which writes to Android's log under a tag given at construction. Its debug
 * switch follows the shared static LoginRiskUtil.logLevel.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import app.json.LoginRiskUtil;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogAdapterTest {

    @After
    public void restoreLevel() {
        // The level is a shared static, so each test puts it back to INFO afterwards.
        LoginRiskUtil.logLevel = Log.INFO;
    }

    @Test
    public void debugIsEnabledOnlyAtTheSharedDebugLevelOrLower() {
        LogAdapter adapter = new LogAdapter("Aura");
        LoginRiskUtil.logLevel = Log.DEBUG;
        // DEBUG is at or below the debug level, so debug output is enabled.
        assertTrue(adapter.isDebugEnabled());
        LoginRiskUtil.logLevel = Log.INFO;
        // INFO is above DEBUG, so debug output is disabled.
        assertFalse(adapter.isDebugEnabled());
    }

    @Test
    public void linesGoOutUnderTheAdaptersTagAtTheirLevel() {
        LogAdapter adapter = new LogAdapter("BundleDCL");
        adapter.warn("bundle zip unreadable");
        adapter.error("install failed", new IllegalStateException("no space"));

        // ShadowLog records every line under its tag. Both lines are expected, in the order they
        // were written.
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("BundleDCL");
        assertEquals(2, items.size());
        assertEquals(Log.WARN, items.get(0).type);
        assertEquals("bundle zip unreadable", items.get(0).msg);
        assertEquals(Log.ERROR, items.get(1).type);
        // The throwable passed to error is kept with the log entry.
        assertEquals("no space", items.get(1).throwable.getMessage());
    }

    @Test(expected = ClassCastException.class)
    public void aTagThatIsNotAStringFailsWhenLogging() {
        // The constructor accepts any object as tag. An Integer tag makes this call chain throw
        // ClassCastException.
        new LogAdapter(42).info("never logged");
    }
}
