package com.weltetia.common.ui;

public class JDDialog extends android.app.Dialog {
    public JDDialog(android.content.Context context) {
        super(context);
    }
}

