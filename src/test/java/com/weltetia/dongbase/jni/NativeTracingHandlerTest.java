/*
 * Checks the rule in NativeTracingHandler.setConfig: the map needs both an "error" and a "perf"
 * entry to be accepted, and once accepted the static params take their values from the matching
 * entries.
 */
package com.weltetia.dongbase.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltetia.dongbase.DragonReportConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NativeTracingHandlerTest {

    @Test
    public void reportConfigNeedsBothErrorAndPerfEntries() {
        Map<String, DragonReportConfig> configs = new HashMap<>();
        configs.put("error", new DragonReportConfig("biz-err", "jsError"));
        // Only "error" is present, so setConfig returns false.
        assertFalse(NativeTracingHandler.setConfig(configs));

        configs.put("perf", new DragonReportConfig("biz-perf", "jsPerf"));
        configs.put("worker_error", new DragonReportConfig("biz-werr", "workerError"));
        // With "perf" added the map is accepted; the first constructor argument becomes bizId and
        // the second eventName, as the three checks show for error, perf and worker_error.
        assertTrue(NativeTracingHandler.setConfig(configs));
        assertEquals("biz-err", NativeTracingHandler.errorParam.bizId);
        assertEquals("jsPerf", NativeTracingHandler.performanceParam.eventName);
        assertEquals("workerError", NativeTracingHandler.workerErrorParam.eventName);
    }
}
