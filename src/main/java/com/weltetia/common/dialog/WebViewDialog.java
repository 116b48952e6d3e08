package com.weltetia.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * The dialog a page opens over itself: a click on it closes it, and the data the page hands
 * back is kept as the dialog's result.
 */
public class WebViewDialog extends Dialog {
    public String resultData;

    public WebViewDialog(Context context) {
        super(context);
    }

    public static void handleData(WebViewDialog dialog, String data) {
        dialog.resultData = data;
    }

    public static void onDialogClick(WebViewDialog dialog, View view) {
        dialog.dismiss();
    }
}
