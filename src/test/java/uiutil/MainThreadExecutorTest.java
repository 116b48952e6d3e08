/*
 * Checks MainThreadExecutor.post. Called on the main thread, it runs the task before returning.
 * Called from another thread, the task ends up running on the main looper once that looper is
 * processed.
 */
package uiutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MainThreadExecutorTest {

    @Test
    public void runsAtOnceOnTheMainThread() {
        // Robolectric runs test methods on the main looper's thread, so this post is made from the
        // main thread.
        AtomicBoolean ran = new AtomicBoolean();
        MainThreadExecutor.post(() -> ran.set(true));
        assertTrue(ran.get());
    }

    @Test
    public void postsFromABackgroundThreadToTheMainThread() throws Exception {
        AtomicReference<Looper> ranOn = new AtomicReference<>();
        Thread worker = new Thread(() -> MainThreadExecutor.post(() -> ranOn.set(Looper.myLooper())));
        worker.start();
        // join makes sure post has returned on the worker before the checks run.
        worker.join();
        assertFalse(ranOn.get() != null && ranOn.get() != Looper.getMainLooper());
        // Idling the main looper runs the queued task, after which it must have recorded the main
        // looper.
        ShadowLooper.idleMainLooper();
        assertEquals(Looper.getMainLooper(), ranOn.get());
    }
}
