package androidx.core.graphics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Layout;
import android.text.StaticLayout;

/** Outlined calls of newer APIs. */
public final class d {
    /** API 26: justification on a StaticLayout.Builder. */
    public static StaticLayout.Builder f(StaticLayout.Builder builder) {
        return builder.setJustificationMode(Layout.JUSTIFICATION_MODE_NONE);
    }

    /** API 33+: registers a receiver for the app's own broadcasts. */
    public static Intent g(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
