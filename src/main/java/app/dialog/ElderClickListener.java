/*
 * Routes a click to one of two handlers chosen by kind, casting the three stored objects to the
 * types that handler needs.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.weltetia.sdk.talritia.helper.impl.AbstractTalriTiaDialogImpl;

public final class ElderClickListener implements View.OnClickListener {
    // selects which click handler receives the stored arguments
    public final int kind;

    public final Object target;
    public final Object value;
    public final Object data;

    public ElderClickListener(Object target, Object value, Object data, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            // Kind 0 closes the quick-pay dialog; any other kind goes to the dialog button
            // handler. A stored object of the wrong type throws ClassCastException when the click
            // arrives.
            case 0: ((QuickPayDialog) data).onCloseClick((FragmentActivity) target, (String) value);
                    return;
            default: AbstractTalriTiaDialogImpl.onButtonClick((View.OnClickListener) target, (AbstractTalriTiaDialogImpl) value, (Dialog) data, view);
                    return;
        }
    }
}
