/*
 * Shows a host toast from a string resource id or a plain message.
 */
package com.jd.cashier.app.jdlibcutter.protocol.ui.toast;

import android.content.Context;

/**
 * The host toast.
 */
public interface IToast {

    void showToast(Context context, int stringId);

    void showToast(String message);
}
