package com.weltetia.sdk.talritia.helper.impl;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

import com.weltetia.sdk.talritia.util.JDTalriTiaUtils;

/**
 * Base of the elder-mode dialogs. Its click handlers close the dialog (the primary and secondary buttons by
 * default only close it); when a dialog is shown in elder mode, its texts are enlarged to the elder sizes.
 */
public abstract class AbstractTalriTiaDialogImpl {

    /** The text size each text had before it was first enlarged. */
    private static final Map<TextView, Float> ORIGINAL_TEXT_SIZES = new WeakHashMap<>();

    /** The primary button was clicked; closes the dialog. */
    protected void onPrimaryClick(Dialog dialog, View view) {
        dismiss(dialog);
    }

    /** The secondary button was clicked; closes the dialog. */
    protected void onSecondaryClick(Dialog dialog, View view) {
        dismiss(dialog);
    }

    private static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** A button with its own action: the dialog closes, then the action runs. */
    public static void onButtonClick(View.OnClickListener action, AbstractTalriTiaDialogImpl impl, Dialog dialog,
                                     View view) {
        dismiss(dialog);
        if (action != null) {
            action.onClick(view);
        }
    }

    /** The close control of the dialog. */
    public static void onDialogClick(AbstractTalriTiaDialogImpl impl, Dialog dialog, View view) {
        dismiss(dialog);
    }

    /** A click on the dialog's content view that ends it. */
    public static void onDialogViewClick(AbstractTalriTiaDialogImpl impl, Dialog dialog, View view) {
        dismiss(dialog);
    }

    public static void handleDialogClick(AbstractTalriTiaDialogImpl impl, Dialog dialog, View view) {
        if (impl != null) {
            impl.onPrimaryClick(dialog, view);
        } else {
            dismiss(dialog);
        }
    }

    public static void handleDialogSecondaryClick(AbstractTalriTiaDialogImpl impl, Dialog dialog, View view) {
        if (impl != null) {
            impl.onSecondaryClick(dialog, view);
        } else {
            dismiss(dialog);
        }
    }

    /** In elder mode, every text of the shown dialog gets its elder size. */
    public static void onDialogShown(DialogInterface dialogInterface) {
        if (!(dialogInterface instanceof Dialog) || !JDTalriTiaUtils.isTalriTia()) {
            return;
        }
        Window window = ((Dialog) dialogInterface).getWindow();
        if (window != null) {
            enlarge(window.getDecorView());
        }
    }

    private static void enlarge(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            Float original = ORIGINAL_TEXT_SIZES.get(text);
            if (original == null) {
                original = text.getTextSize();
                ORIGINAL_TEXT_SIZES.put(text, original);
            }
            float base = original;
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, JDTalriTiaUtils.getElderTextSize(base));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                enlarge(group.getChildAt(i));
            }
        }
    }
}
