package app.image;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Placeholder shown only after a delay: until then the hierarchy's placeholder slot stays empty,
 * so an image that arrives quickly appears without the placeholder flashing first.
 */
public final class PlaceholderDelay {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<GenericDraweeHierarchy, Runnable> PENDING = Collections.synchronizedMap(new WeakHashMap<>());

    private PlaceholderDelay() {
    }

    public static void apply(final GenericDraweeHierarchy hierarchy, final Drawable placeholder, long delayMs) {
        Runnable old = PENDING.remove(hierarchy);
        if (old != null) {
            MAIN.removeCallbacks(old);
        }
        hierarchy.setPlaceholderImage(null);
        Runnable show = new Runnable() {
            @Override
            public void run() {
                PENDING.remove(hierarchy);
                hierarchy.setPlaceholderImage(placeholder);
            }
        };
        PENDING.put(hierarchy, show);
        MAIN.postDelayed(show, delayMs);
    }

    /** Ends a pending delay: the placeholder is shown now. */
    public static void disable(GenericDraweeHierarchy hierarchy) {
        Runnable pending = PENDING.remove(hierarchy);
        if (pending != null) {
            MAIN.removeCallbacks(pending);
            pending.run();
        }
    }
}
