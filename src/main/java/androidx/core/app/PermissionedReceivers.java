package androidx.core.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Helper of the app (not androidx): registers a receiver of the app's own broadcasts on Android 13
 * and later, where the export flag is required.
 */
public final class PermissionedReceivers {

    private PermissionedReceivers() {
    }

    /** Registers receiver for filter, from senders holding permission, not exported. */
    public static void registerNotExported(Activity activity, BroadcastReceiver receiver, IntentFilter filter, String permission) {
        activity.registerReceiver(receiver, filter, permission, null, Context.RECEIVER_NOT_EXPORTED);
    }
}
