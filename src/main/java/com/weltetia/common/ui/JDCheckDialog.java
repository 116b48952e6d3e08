package com.weltetia.common.ui;

import android.content.Context;
import android.view.Gravity;

/** Two-button confirmation dialog. */
public class JDCheckDialog extends JDDialog {
    public static final int MESSAGE_LEFT = 0;
    public static final int MESSAGE_CENTER = 1;

    public JDCheckDialog(Context context) {
        super(context);
    }

    /** MESSAGE_LEFT aligns the message to the start, anything else centres it. */
    public void setMessagePosition(int position) {
        messageView.setGravity(position == MESSAGE_LEFT ? Gravity.START : Gravity.CENTER);
    }
}
