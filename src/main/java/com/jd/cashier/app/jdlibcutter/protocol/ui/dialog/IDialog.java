/*
 * Builds two-button dialogs in the host's styles, the second with an extra hint; the caller sets
 * button listeners on the built dialog through this same interface, then shows it.
 */
package com.jd.cashier.app.jdlibcutter.protocol.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Builds the host's two-button dialogs. The dialogs are returned unshown.
 */
public interface IDialog {

    Dialog createJdDialogWithStyle6(Context context, String title, String message, String leftButton, String rightButton);

    Dialog createJdDialogWithStyle9(Context context, String title, String message, String hint, String leftButton, String rightButton);

    void setOnLeftButtonClickListener(Dialog dialog, View.OnClickListener listener);

    void setOnRightButtonClickListener(Dialog dialog, View.OnClickListener listener);
}
