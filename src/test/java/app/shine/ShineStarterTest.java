/*
 * Checks, under Robolectric, that running a ShineStarter against a laid-out anchor and container
 * does four things. It attaches the wide shine view to the container, sizes its target rectangle
 * from the anchor, starts its animator, and reports start and then end to the callback once the
 * main looper clock moves. The layOut helper gives both views real sizes first, so the rectangle
 * has a width to copy.
 */
package app.shine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.weltetia.common.XView2.animation.shine.ShineCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ShineStarterTest {

    /**
     * Forces an exact size and a layout at the origin, so width and height hold the given numbers
     * without a window or a parent.
     */
    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** The wide shine is put over the anchor's area and swept once, start and end told to the callback. */
    @Test
    public void sweepsTheWideShineOverTheAnchorOnce() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout container = new FrameLayout(context);
        View anchor = new View(context);
        layOut(container, 300, 200);
        layOut(anchor, 120, 60);
        List<String> events = new ArrayList<>();
        ShineViews shineViews = new ShineViews(context);

        new ShineStarter(anchor, container, null, shineViews, new ShineCallback() {
            @Override
            public void onShineStart() {
                events.add("start");
            }

            @Override
            public void onShineEnd() {
                events.add("end");
            }
        }).run();

        assertSame(container, shineViews.getWideShine().getParent());
        assertNotNull(shineViews.getWideShine().targetRect);
        // 120 is the anchor's width from layOut, not the container's 300, so the shine rectangle
        // follows the anchor.
        assertEquals(120, shineViews.getWideShine().targetRect.width());
        assertTrue(shineViews.getWideShine().animator.isStarted());
        // Moves the paused main-looper clock on by two seconds so the started animator can reach
        // its end before the events are checked.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(List.of("start", "end"), events);
    }
}
