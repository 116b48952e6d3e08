/*
 * Singleton holding a weak reference to one Activity, so the holder does not keep that activity
 * from being collected.
 */
package app.perf;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class ActivityHolder {
   public static final ActivityHolder INSTANCE = new ActivityHolder();
   public WeakReference<Activity> activityRef;

   public final Activity getActivity() {
      WeakReference<Activity> ref = activityRef;
      // Null when no reference was set or the activity has already been collected.
      return ref != null ? ref.get() : null;
   }
}
