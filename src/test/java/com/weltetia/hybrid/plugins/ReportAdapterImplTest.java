/*
 * Checks that a plugin call trace from the web container is sent to analytics under the trace's
 * own event id. The SDK is initialised with the test application first. The test then registers
 * the report implementation by its service name, runs one trace and reads the last event id that
 * the analytics helper recorded.
 */
package com.weltetia.hybrid.plugins;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.jd.libs.xwin.base.manager.ServicesClassManager;
import com.jd.libs.xwin.interfaces.plugin.PluginInvokeTraceUtils;
import com.weltetia.jdsdk.GlobalEnvConfig;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.mta.JDMtaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web container's exposure report (a plugin call trace) reaches analytics under its event id. */
@RunWith(RobolectricTestRunner.class)
public class ReportAdapterImplTest {

    @Test
    public void aPluginCallTraceIsSentUnderItsEventId() {
        Application app = RuntimeEnvironment.getApplication();
        JdSdk.getInstance().init(GlobalEnvConfig.Builder.create(app).build());
        // The trace utility looks up its reporter under the name "ReportAdapter", so the
        // implementation must be registered before the trace runs.
        ServicesClassManager.register("ReportAdapter", ReportAdapterImpl.class);

        PluginInvokeTraceUtils.INSTANCE.pluginInvokeTrace("https://m.example.com/p?a=1", app, "JDPlugin", "open",
                "cb", "{}", "page-1");

        // Only the event id is compared, not the URL, plugin or page fields passed to the trace.
        assertEquals(PluginInvokeTraceUtils.EVENT_ID, JDMtaUtils.getLastEventId());
    }
}
