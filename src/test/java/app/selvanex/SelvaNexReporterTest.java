package app.selvanex;

import static org.junit.Assert.assertEquals;

import com.weltetia.app.mall.JDApp;
import com.weltetia.jdsdk.mta.JDMtaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.startup.InitManager;

/** The idle task "SelvaNexIdleTask" asks the gateway for the stream id; a failed answer is tracked as a server-back event. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class SelvaNexReporterTest {

    @Test
    public void aFailedRequestIsTrackedAsAServerBackEvent() throws Exception {
        InitManager.initTask(RuntimeEnvironment.getApplication(), "SelvaNexIdleTask");

        for (int i = 0; i < 100 && !"App_selvanex_severback".equals(JDMtaUtils.getLastEventId()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("App_selvanex_severback", JDMtaUtils.getLastEventId());
    }
}
