/*
 * When the privacy dialog appears, starts the launch-time interval keyed
 * "privacyAgreement"/"privacyDialog" and tells OpenLinkTimeManager the agreement was shown.
 * PrivacyDialogDismissListener closes the same interval.
 */
package app.privacy.ui;

import android.content.DialogInterface;

import com.weltetia.app.mall.home.launchtime.LTManager;
import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.openlinktime.OpenLinkTimeManager;

public final class PrivacyDialogShowListener implements DialogInterface.OnShowListener {
    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        boolean privacyAgreed = JDPrivacyManager.privacyAgreed;
        LTManager.getInstance().onTimeStart("privacyAgreement", "privacyDialog");
        OpenLinkTimeManager.getInstance().privacyAgreementShow();
    }
}
