/*
 * Scrolls a ViewScrollMover past its range, changes the width target while it is there, and checks
 * that the view's layout width moves to the new target.
 */
package app.scroll;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
public class ViewScrollMoverTest {
    @Test
    public void aWidthChangeWhileScrolledPastTheRangeShrinksToTheNewTargetWidth() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(300, 40));
        ViewScrollMover mover = new ViewScrollMover(new ViewScrollMover.ScrollInfo(view,
                new Pair<>(300, 200), new Pair<>(0, 40), new Pair<>(0, 40)), null);

        // After scrolling 150, the width pair changes from (300, 200) to (300, 250), and the width
        // must follow to 250 instead of staying at 200.
        mover.onScrolled(150);
        mover.widthChanged(new Pair<>(300, 250));

        assertEquals(250, view.getLayoutParams().width);
    }
}
