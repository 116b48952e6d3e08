package com.weltetia.hybrid.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog of one action: configData names the action, and pressing it runs the listener and closes the
 * dialog.
 */
public class CommonDialog extends Dialog {
    private final LinearLayout content;

    public CommonDialog(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        setContentView(content);
        setCanceledOnTouchOutside(true);
    }

    /** Shows the dialog with one action of that text; a finishing activity shows nothing. */
    public void configData(String text, View.OnClickListener listener) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        });
        content.removeAllViews();
        content.addView(item);
        Context context = getContext();
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            show();
        }
    }
}
