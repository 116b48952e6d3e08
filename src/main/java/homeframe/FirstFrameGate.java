package homeframe;

import com.jd.jdlite.home.utils.FirstFrameListener;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/** Listeners that asked for the main frame's first frame before it came wait here; ready once it came. */
public final class FirstFrameGate {
    public static final AtomicBoolean ready = new AtomicBoolean(false);
    public static final LinkedBlockingQueue<FirstFrameListener> pendingListeners = new LinkedBlockingQueue<>();

    private FirstFrameGate() {
    }
}
