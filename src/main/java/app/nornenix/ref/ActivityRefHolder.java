package app.nornenix.ref;

import java.lang.ref.WeakReference;

/** Static holder for a weakly referenced object. */
public final class ActivityRefHolder {
    /**
     * Null until assigned. The referent may also be cleared at any time, so get() can return null.
     */
    public static WeakReference<Object> reference;
}
