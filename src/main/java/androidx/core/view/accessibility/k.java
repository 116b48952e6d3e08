package androidx.core.view.accessibility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Outlined receiver registration for Android 14 and later, where a runtime receiver must say whether other
 * apps may reach it: the app's own broadcasts only.
 */
public final class k {

    private k() {
    }

    public static Intent e(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
