package click;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that passes a click on to {@link #doClick(View)} only when the previous accepted
 * click lies at least the interval back; clicks in between are dropped.
 */
public abstract class DebounceClickListener implements View.OnClickListener {

    private static final long DEFAULT_INTERVAL_MS = 1000L;

    private final long intervalMs;
    private long lastClickTime = -1L;

    public DebounceClickListener() {
        this(DEFAULT_INTERVAL_MS);
    }

    public DebounceClickListener(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now - lastClickTime < intervalMs) {
            return;
        }
        lastClickTime = now;
        doClick(v);
    }

    public abstract void doClick(View v);
}
