/*
 * Runs autoplay for a list view. start() posts a delayed message to a main-looper Handler, and
 * each delivery scrolls forward and posts the next one. The chain continues until stop() empties
 * the queue or clears the running flag. Both sides share the running flag and the mutable
 * RecyclerState, which is read afresh on every tick. The view is held weakly, and a tick that
 * finds it gone calls stop().
 */
package app.listtouch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.silk.view.list.TNRecyclerView;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Controls automatic scrolling behavior for TNRecyclerView.
 * Manages scroll timing and execution for autoplay scenarios.
 */
public final class AutoScrollController {
    public final RecyclerState state;
    public final WeakReference<TNRecyclerView> recyclerRef;
    public final AutoScrollHandler handler = new AutoScrollHandler(Looper.getMainLooper());
    public final AtomicBoolean running = new AtomicBoolean(false);

    // Copy of the state taken on start and stop
    public RecyclerState stateSnapshot;

    public AutoScrollController(WeakReference<TNRecyclerView> recyclerRef, RecyclerState state) {
        this.recyclerRef = recyclerRef;
        this.state = state;
        this.stateSnapshot = state.copy();
    }

    public synchronized void start() {
        // Does nothing when autoplay is off, a chain is already running, or there are fewer than
        // two items.
        if (!state.attrs.autoplay || running.get() || state.size <= 1) {
            return;
        }
        
        running.compareAndSet(false, true);
        // Drops any queued tick so that only one chain exists.
        handler.removeCallbacksAndMessages(null);
        // Update snapshot before starting
        stateSnapshot = state.copy();
        Message msg = Message.obtain(handler, 100);
        // The first tick uses the raw interval; later ticks are floored at 1000 ms.
        handler.sendMessageDelayed(msg, state.attrs.interval);
    }

    public synchronized void stop() {
        // Marks the scroll as touch (1) rather than autoplay (2) for later scroll-state events.
        state.scrollType = 1;
        handler.removeCallbacksAndMessages(null);
        // Update snapshot after stopping
        stateSnapshot = state.copy();
        running.compareAndSet(true, false);
    }

    public final class AutoScrollHandler extends Handler {
        public AutoScrollHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            
            // A tick already dequeued after stop() ends here without rescheduling.
            if (!running.get()) {
                return;
            }
            
            if (recyclerRef.get() == null) {
                stop();
                return;
            }
            
            if (msg.what == 100) {
                RecyclerState currentState = state;
                currentState.scrollType = 2;
                Message nextMsg = Message.obtain(handler, 100);
                // Steps at least one item: virtualPosition 3 with autoplayCount 0 targets 4, and
                // with autoplayCount 2 targets 5.
                int targetPosition = currentState.virtualPosition + Math.max(currentState.attrs.autoplayCount, 1);
                RecyclerView recyclerView = recyclerRef.get();
                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(targetPosition);
                }
                handler.sendMessageDelayed(nextMsg, Math.max(currentState.attrs.interval, 1000));
            }
        }
    }
}
