package com.weltetia.common.ui;

public class JDCheckDialog extends JDDialog {
    public JDCheckDialog(android.content.Context context) {
        super(context);
    }
}

