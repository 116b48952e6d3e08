/*
 * Assembles JDDialog and JDCheckDialog instances by style. Each method creates a fresh dialog,
 * sets its title and message, and adds buttons left then right into posButton and negButton; some
 * styles also add an input field or a content view. Nothing is shown here: the caller gets the
 * dialog and calls show. Styles 3 and 9 build on styles 2 and 6, so a change to those carries
 * over.
 */
package com.weltetia.common.ui;

import android.content.Context;
import android.view.View;

/**
 * Makes the app's dialogs by style: 1 title and message with an OK button, 2 message with two buttons, 3 input, 5 title and
 * message with one button, 6 confirmation (two buttons), 9 and 10 with a custom content view.
 */
public class JDDialogFactory {
    /**
     * Created eagerly, once; the factory holds no state of its own.
     */
    private static final JDDialogFactory INSTANCE = new JDDialogFactory();

    public static JDDialogFactory getInstance() {
        return INSTANCE;
    }

    public JDDialog createJdDialogWithStyle1(Context context, String title, String message) {
        JDDialog dialog = new JDDialog(context);
        dialog.setTitleText(title);
        dialog.setMessage(message);
        // The caption is fixed and non-empty, so this button is always visible.
        dialog.posButton = dialog.addButton("确定");
        return dialog;
    }

    public JDDialog createJdDialogWithStyle2(Context context, String message, String leftText, String rightText) {
        JDDialog dialog = new JDDialog(context);
        dialog.setMessage(message);
        dialog.posButton = dialog.addButton(leftText);
        dialog.negButton = dialog.addButton(rightText);
        return dialog;
    }

    public JDDialog createJdDialogWithStyle3(Context context, String title, String message, String text,
                                             String hint, String defaultText) {
        // Two fixed captions for the left and right buttons; the title is set afterwards.
        JDDialog dialog = createJdDialogWithStyle2(context, message, "取消", "确定");
        dialog.setTitleText(title);
        // A non-empty defaultText wins. With defaultText "" and text "abc", the field starts as
        // "abc".
        dialog.addEditText(hint, defaultText != null && !defaultText.isEmpty() ? defaultText : text);
        return dialog;
    }

    public JDDialog createJdDialogWithStyle5(Context context, String title, String message, String buttonText) {
        JDDialog dialog = new JDDialog(context);
        dialog.setTitleText(title);
        dialog.setMessage(message);
        dialog.posButton = dialog.addButton(buttonText);
        return dialog;
    }

    public JDCheckDialog createJdDialogWithStyle6(Context context, String title, String message,
                                                  String leftText, String rightText) {
        JDCheckDialog dialog = new JDCheckDialog(context);
        dialog.setTitleText(title);
        dialog.setMessage(message);
        dialog.posButton = dialog.addButton(leftText);
        dialog.negButton = dialog.addButton(rightText);
        return dialog;
    }

    public JDDialog createJdDialogWithStyle9(Context context, String title, String message, View content,
                                             String leftText, String rightText) {
        // Returns the style 6 JDCheckDialog typed as JDDialog. The content is added after the
        // buttons but still shows above them, because contentLayout comes before the button row.
        JDDialog dialog = createJdDialogWithStyle6(context, title, message, leftText, rightText);
        dialog.addContentView(content);
        return dialog;
    }

    /** A content dialog; showClose lets a touch outside close it. */
    public JDDialog createJdDialogWithStyle10(Context context, String title, String message, View content,
                                              String leftText, String rightText, boolean showClose) {
        JDDialog dialog = new JDDialog(context);
        dialog.setTitleText(title);
        dialog.setMessage(message);
        dialog.addContentView(content);
        dialog.posButton = dialog.addButton(leftText);
        dialog.negButton = dialog.addButton(rightText);
        // With showClose false the window keeps Dialog's own outside-touch behaviour.
        if (showClose) {
            dialog.setCanceledOnTouchOutside(true);
        }
        return dialog;
    }
}
