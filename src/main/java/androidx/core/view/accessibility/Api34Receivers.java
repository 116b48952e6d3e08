package androidx.core.view.accessibility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Outlined receiver registration for Android 14 and later, where a runtime receiver must say whether other
 * apps may reach it: the app's own broadcasts only.
 */
public final class Api34Receivers {

    private Api34Receivers() {
    }

    public static Intent registerNotExported(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
