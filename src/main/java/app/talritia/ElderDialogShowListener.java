/*
 * Forwards each dialog's show event to AbstractTalriTiaDialogImpl.onDialogShown, passing the shown
 * dialog unchanged.
 */
package app.talritia;

import android.content.DialogInterface;

import com.weltetia.sdk.talritia.helper.impl.AbstractTalriTiaDialogImpl;

/**
 * 适老化弹框回调
 */
public final class ElderDialogShowListener implements DialogInterface.OnShowListener {

    @Override
    public final void onShow(DialogInterface dialog) {
        AbstractTalriTiaDialogImpl.onDialogShown(dialog);
    }

}
