/*
 * Checks that PerformanceCore.prepare reads a report strategy stored as JSON in the "strategyInfo"
 * preferences and hands it to StrategyManager, which answers lookups by business id and type. The
 * test first clears the core's context, and clears its private strategyLoaded flag by reflection,
 * so prepare runs its load again. It then writes the stored JSON with commit, so the write has
 * finished before prepare runs.
 */
package perfcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.lang.reflect.Field;

import com.weltetia.wireless.libs.jdperformancesdk.strategy.StrategyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import performance.jd.jdreportperformance.entity.StategyEntity;

@RunWith(RobolectricTestRunner.class)
public class PerformanceCoreTest {

    @Test
    public void preparingTheCoreLoadsTheStoredReportStrategy() throws Exception {
        // the core loads once per process: an app started by an earlier test in this JVM may have loaded it already
        PerformanceCore.getInstance().context = null;
        // strategyLoaded is private, so the test reaches it through reflection.
        Field loaded = PerformanceCore.class.getDeclaredField("strategyLoaded");
        loaded.setAccessible(true);
        loaded.setBoolean(PerformanceCore.getInstance(), false);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("strategyInfo", Context.MODE_PRIVATE).edit()
                .putString("strategy", "{\"strategy\":{\"24\":{\"cart\":{\"ret\":\"1\",\"rt\":\"1\"},\"home\":{\"ret\":\"0\"}}}}")
                .commit();

        PerformanceCore.getInstance().prepare(app);

        // The stored JSON nests type entries under business "24": cart has ret and rt both "1",
        // and home has only ret "0".
        StategyEntity cart = StrategyManager.getInstance().getStrategy("24", "cart");
        assertEquals("1", cart.ret);
        assertEquals("1", cart.rt);
        assertEquals("0", StrategyManager.getInstance().getStrategy("24", "home").ret);
        // no strategy for that business or type: nothing is reported
        assertNull(StrategyManager.getInstance().getStrategy("24", "search"));
        assertNull(StrategyManager.getInstance().getStrategy("25", "cart"));
    }
}
