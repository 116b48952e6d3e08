/*
 * Checks that DebounceClickListener passes on the first click, drops a click made straight after
 * it, and passes a click made once the 1000 ms interval has gone by.
 */
package click;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DebounceClickListenerTest {

    @Test
    public void dropsClicksInsideTheInterval() {
        int[] clicks = {0};
        DebounceClickListener listener = new DebounceClickListener(1000L) {
            @Override
            public void doClick(View v) {
                clicks[0]++;
            }
        };
        View view = new View(RuntimeEnvironment.getApplication());
        listener.onClick(view);
        listener.onClick(view);
        assertEquals(1, clicks[0]);
        // Advances Robolectric's clock by exactly the interval, and the next click counts, so a
        // gap equal to the interval is not dropped.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        listener.onClick(view);
        assertEquals(2, clicks[0]);
    }
}
