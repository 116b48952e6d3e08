package startup.home;

import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.jd.jdlite.home.utils.HomeNetFrameUtil;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.MainFrameActivity;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import homeframe.FirstFrameGate;

/** The main frame's first drawn frame starts the frame chain once the queue is idle. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JDApp.class)
public class MainFrameStartupTest {

    /** The frame gate and the network-frame state are process-wide. */
    @Before
    public void noFrameYet() {
        FirstFrameGate.ready.set(false);
        FirstFrameGate.pendingListeners.clear();
        HomeNetFrameUtil.netFrameLoaded.set(false);
        HomeNetFrameUtil.listeners.clear();
        MainFrameStartup.firstFrameDone.set(false);
    }

    @Test
    public void theFirstDrawnFrameOpensTheFrameGate() {
        JDPrivacyManager.privacyAgreed = true;
        MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
        MainFrameStartup startup = frame.frameCallback;
        // Robolectric draws no frames: a frame message on the main queue announces the window's draw pass.
        new Handler(Looper.getMainLooper()).post(() -> frame.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw());
        ShadowLooper.idleMainLooper();

        assertTrue(startup.firstFrameCalled.get());
        assertTrue(startup.netFrameStarted.get());
        assertTrue(FirstFrameGate.ready.get());
    }
}
