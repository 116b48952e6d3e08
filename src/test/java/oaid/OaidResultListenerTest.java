/*
 * Runs the OAID idle task through InitManager with consent granted, and polls the base-info
 * preferences until a "limited" entry is written. It then checks the reported event id and the two
 * stored values.
 */
package oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.jdsdk.mta.JDMtaUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.cashier.CashierLogger;
import app.startup.InitManager;

/** The idle task "TryRequestOaidIdleTask" asks for the OAID once; its listener reports the first answer and stores it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class OaidResultListenerTest {

    /** The once-a-process flag the task sets before it asks. */
    @Before
    public void notAskedYet() {
        // The cashier logger is switched off, and consent is set on the field directly rather than
        // through the setter.
        CashierLogger.enabled = false;
        JDPrivacyManager.privacyAgreed = true;
    }

    @Test
    public void theFirstAnswerIsReportedAndStored() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("sp-base-info-sdk", Context.MODE_PRIVATE);
        InitManager.initTask(RuntimeEnvironment.getApplication(), "TryRequestOaidIdleTask");

        // At most 100 rounds of 50 ms each, draining the main looper in between, since the answer
        // may arrive on the main thread.
        for (int i = 0; i < 100 && !prefs.contains("limited"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("OAID_unauth", JDMtaUtils.getLastEventId());
        // The default of true makes this check fail if the key is missing. A stored -1 is expected
        // for limitedTime rather than a real time.
        assertFalse(prefs.getBoolean("limited", true));
        assertEquals(-1L, prefs.getLong("limitedTime", 0));
    }
}
