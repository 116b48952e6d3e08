/*
 * Builds a 400 × 800 PullToRefreshRecyclerView with a counting refresh listener and feeds it
 * synthetic touch drags from y = 100 downwards. The tests check when the listener fires and when
 * the view reports that it is refreshing.
 */
package com.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home list's pull to refresh: a long pull at the top refreshes once, a short one does not. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshRecyclerViewTest {
    private PullToRefreshRecyclerView view;
    /**
     * Counts onRefresh calls; JUnit builds a fresh instance for each test, so the count starts at
     * 0 every time.
     */
    private int refreshes;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        view = new PullToRefreshRecyclerView(app);
        view.getRefreshableView().setLayoutManager(new LinearLayoutManager(app));
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refreshes++;
            }
        });
        // The view is measured and laid out at a fixed size so it is not left at 0 × 0 when the
        // drags arrive.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 800);
    }

    /**
     * Sends a down at (200, 100), the same move twice to y = 100 + distance, and then an up there.
     * A pull of 600 ends at y = 700, inside the 800 px height.
     */
    private void pull(float distance) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0);
        MotionEvent move = MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 100 + distance, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 100 + distance, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(move);
        view.dispatchTouchEvent(move);
        view.dispatchTouchEvent(up);
    }

    @Test
    public void longPullAtTopRefreshesUntilComplete() {
        pull(600);
        assertEquals(1, refreshes);
        assertTrue(view.isRefreshing());
        // A second long pull while the view is still refreshing does not fire the listener again.
        pull(600);
        assertEquals(1, refreshes);
        view.onRefreshComplete();
        assertFalse(view.isRefreshing());
    }

    @Test
    public void shortPullDoesNotRefresh() {
        // A 40 px pull is too short to trigger a refresh.
        pull(40);
        assertEquals(0, refreshes);
        assertFalse(view.isRefreshing());
    }

    @Test
    public void disabledPullNeverRefreshes() {
        // With pulling switched off, even the long pull does nothing.
        view.setPullToRefreshEnabled(false);
        pull(600);
        assertEquals(0, refreshes);
    }
}
