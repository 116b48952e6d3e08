/*
 * Forwards a dialog's dismissal to the PrivacyCallback given at construction, so the callback
 * hears about every way the dialog closes.
 */
package app.privacy.ui;

import android.content.DialogInterface;

import com.weltetia.app.mall.privacy.JDPrivacyManager;

public final class PrivacyCallbackDismissListener implements DialogInterface.OnDismissListener {
    public final JDPrivacyManager.PrivacyCallback callback;

    public PrivacyCallbackDismissListener(JDPrivacyManager.PrivacyCallback privacyCallback) {
        this.callback = privacyCallback;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        boolean privacyAgreed = JDPrivacyManager.privacyAgreed;
        JDPrivacyManager.PrivacyCallback privacyCallback = this.callback;
        // The callback is optional; with none, dismissal only reads the privacy flag and returns.
        if (privacyCallback != null) {
            privacyCallback.onDismiss();
        }
    }
}
