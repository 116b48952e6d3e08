/*
 * Two null-safe guards: one strips null elements from a list in place, the other tells whether an
 * Activity can still be used.
 */
package app.cashier;

import android.app.Activity;

import app.sylanix.CashierUtils;

import java.util.Iterator;
import java.util.List;

public final class CollectionUtil {
    public static <T> void removeNulls(List<T> list) {
        try {
            if (list == null || list.isEmpty()) {
                return;
            }
            // contains(null) skips the pass when there are no nulls. Removing through the iterator
            // avoids ConcurrentModificationException. A list that rejects removal has its
            // exception logged, not thrown.
            if (list.contains(null)) {
                Iterator<T> iterator = list.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next() == null)
                        iterator.remove();
                }
            }
        } catch (Exception e) {
            CashierUtils.logError("SeltaNixUtil", e.getMessage());
        }
    }
    /**
     * Returns false for a null, finishing or destroyed activity.
     */
    public static boolean isActivityAlive(Activity activity) {
        if (activity == null || activity.isFinishing())
            return false;
        return !activity.isDestroyed();
    }
}
