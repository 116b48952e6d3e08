/*
 * Pages the pager automatically on a timer, using delayed messages on a main-thread Handler. start
 * arms the first message and stop cancels every pending one; each handled message moves the pager
 * one page and posts the next message, so playback keeps going until stop runs or the pager is
 * gone. The step is chosen from realPosition and virtualPosition in the shared ViewPagerState,
 * which the page listener updates as pages are selected. Message 100 always steps forward; 101 and
 * 102 step forward and backward and switch between each other at the ends.
 */
package app.viewpager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.jd.silk.view.viewpager.TNViewPager;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AutoPlayer {

    /**
     * Held weakly; once the pager has been collected, the next message calls stop instead of
     * scrolling.
     */
    public final WeakReference<TNViewPager> pagerRef;
    public final ViewPagerState state;

    /**
     * Bound to the main looper, so every step and every setCurrentItem call runs on the UI thread.
     */
    public final ScrollHandler handler = new ScrollHandler(Looper.getMainLooper());
    /**
     * True between start and stop; handleMessage drops any message that arrives while it is false.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Refreshed on every scheduleNext and stop; the copy carries only positions, size and
     * attributes.
     */
    public ViewPagerState snapshot;

    public AutoPlayer(WeakReference<TNViewPager> pagerRef, ViewPagerState state) {
        this.pagerRef = pagerRef;
        this.state = state;
        snapshot = state.copy();
    }

    // 100 keeps moving forward; 101 and 102 bounce between the first and last page
    public void scheduleNext() {
        // Clearing first means repeated calls leave a single pending step rather than several.
        handler.removeCallbacksAndMessages(null);
        snapshot = state.copy();
        handler.sendMessageDelayed(Message.obtain(handler, state.attrs.loopEndDirection == 2 ? 101 : 100), state.attrs.interval);
    }

    public synchronized void start() {
        // Returns without scheduling when autoplay is off or playback is already running, so a
        // second start does not restart the interval.
        if (!state.attrs.autoplay || running.get()) return;
        // Needs at least two pages, as counted in state.size by the controller's refresh.
        if (state.size <= 1) return;
        running.compareAndSet(false, true);
        scheduleNext();
    }

    public synchronized void stop() {
        handler.removeCallbacksAndMessages(null);
        snapshot = state.copy();
        // After this, page selections report scrollType 1 instead of the auto-play value 2.
        state.scrollType = 1;
        running.compareAndSet(true, false);
    }

    public final class ScrollHandler extends Handler {

        public ScrollHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A message queued just before stop may still be delivered; this check ignores it.
            if (!running.get()) return;
            TNViewPager viewPager = pagerRef.get();
            if (viewPager == null) {
                stop();
                return;
            }

            switch (msg.what) {
                case 100 -> {
                    // Set before setCurrentItem so the onPageSelected callback it triggers reports
                    // this as an auto-play step.
                    state.scrollType = 2;
                    Message forward = new Message();
                    forward.what = 100;
                    int nextVirtual = state.virtualPosition + 1;
                    viewPager.setCurrentItem(nextVirtual);
                    // The next step is always another 100, so forward playback never changes mode.
                    handler.sendMessageDelayed(forward, state.attrs.interval);
                }
                case 101 -> {
                    state.scrollType = 2;
                    Message backward = new Message();

                    int virtual = state.virtualPosition;
                    int real = state.realPosition;
                    // Virtual exceeds real in a circular pager started mid-range, so the step is
                    // taken from the virtual position there and from the real index otherwise.
                    boolean forward = virtual > real;

                    int end = state.size - 1;

                    int nextVirtual;
                    // With 3 pages, reaching real 2 switches to 102 and steps back to 1; message
                    // 102 then steps to 0, where it switches back to 101.
                    if (real >= end) {
                        backward.what = 102;
                        nextVirtual = forward ? virtual - 1 : real - 1;
                    } else {
                        backward.what = 101;
                        nextVirtual = forward ? virtual + 1 : real + 1;
                    }

                    viewPager.setCurrentItem(nextVirtual);
                    handler.sendMessageDelayed(backward, state.attrs.interval);
                }
                case 102 -> {
                    state.scrollType = 2;
                    Message reverse = Message.obtain(handler);

                    int virtual = state.virtualPosition;
                    int real = state.realPosition;
                    boolean forward = virtual > real;

                    int nextVirtual;
                    // Mirror of the 101 case: at the first page the direction flips to forward.
                    if (real <= 0) {
                        reverse.what = 101;
                        nextVirtual = forward ? virtual + 1 : real + 1;
                    } else {
                        reverse.what = 102;
                        nextVirtual = forward ? virtual - 1 : real - 1;
                    }

                    viewPager.setCurrentItem(nextVirtual);
                    handler.sendMessageDelayed(reverse, state.attrs.interval);
                }
                default -> {
                }
            }
        }

    }
}
