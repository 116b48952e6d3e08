/*
 * Two toast paths, both short. The resource path uses the caller's context turned into its
 * application context, so the toast holds no activity. The text path takes the application context
 * from JdSdk.
 */
package com.jd.cashier.app.jdlibcutter.impl.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.jd.cashier.app.jdlibcutter.protocol.ui.toast.IToast;
import com.weltetia.jdsdk.JdSdk;

/**
 * Short toasts over the application context.
 */
public class CashierToast implements IToast {

    @Override
    public void showToast(Context context, int stringId) {
        // A null context shows nothing.
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), stringId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToast(String message) {
        Context context = JdSdk.getInstance().getApplicationContext();
        // A null or empty message, or a missing SDK context, shows nothing.
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
