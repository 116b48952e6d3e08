/*
 * Starts the full application and lets 500 ms of main-looper work run so the start-up tasks
 * finish. It then ends the launch timer and checks that the measured duration equals now minus the
 * process start time.
 */
package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.home.launchtime.LTManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The "InitAfterMobileConfig" group that JDAppLikeInitImpl runs at start moves the launch start back to the process start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class LaunchTimeFixTaskTest {

    @Test
    public void theLaunchIsTimedFromTheProcessStart() {
        JDApp app = (JDApp) RuntimeEnvironment.getApplication();
        assertTrue(app.getInitErrorMsg(), app.isSuccessInit());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        LTManager.getInstance().onLaunchEnd();

        // Exact equality relies on the looper clock not moving between onLaunchEnd and this line,
        // since both sides read the same clock.
        assertEquals(SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime(), LTManager.getInstance().getLaunchDuration());
    }
}
