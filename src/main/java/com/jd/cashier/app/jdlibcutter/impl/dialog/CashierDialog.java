package com.jd.cashier.app.jdlibcutter.impl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jd.cashier.app.jdlibcutter.protocol.ui.dialog.IDialog;
import com.weltetia.common.ui.JDDialog;
import com.weltetia.common.ui.JDDialogFactory;

/**
 * The cashier's two-button dialogs, built by the app's JDDialogFactory. The left button is the
 * dialog's posButton, the right one its negButton.
 */
public class CashierDialog implements IDialog {

    @Override
    public Dialog createJdDialogWithStyle6(Context context, String title, String message, String leftButton, String rightButton) {
        return JDDialogFactory.getInstance().createJdDialogWithStyle6(context, title, message, leftButton, rightButton);
    }

    @Override
    public Dialog createJdDialogWithStyle9(Context context, String title, String message, String hint, String leftButton, String rightButton) {
        // The hint, when given, is shown as a line of text under the message.
        TextView hintView = null;
        if (!TextUtils.isEmpty(hint)) {
            hintView = new TextView(context);
            hintView.setText(hint);
        }
        return JDDialogFactory.getInstance().createJdDialogWithStyle9(context, title, message, hintView, leftButton, rightButton);
    }

    @Override
    public void setOnLeftButtonClickListener(Dialog dialog, View.OnClickListener listener) {
        if (dialog instanceof JDDialog) {
            ((JDDialog) dialog).setOnLeftButtonClickListener(listener);
        }
    }

    @Override
    public void setOnRightButtonClickListener(Dialog dialog, View.OnClickListener listener) {
        if (dialog instanceof JDDialog) {
            ((JDDialog) dialog).setOnRightButtonClickListener(listener);
        }
    }
}
