/*
 * Ends the launch-time interval keyed "privacyAgreement"/"privacyDialog" when the privacy dialog
 * is dismissed.
 */
package app.privacy.ui;

import android.content.DialogInterface;

import com.weltetia.app.mall.home.launchtime.LTManager;
import com.weltetia.app.mall.privacy.JDPrivacyManager;

public final class PrivacyDialogDismissListener implements DialogInterface.OnDismissListener {
    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        boolean privacyAgreed = JDPrivacyManager.privacyAgreed;
        // These are the same two keys that PrivacyDialogShowListener passes to onTimeStart.
        LTManager.getInstance().onTimeEnd("privacyAgreement", "privacyDialog");
    }
}
