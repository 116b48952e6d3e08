/*
 * Handles a tap on the privacy dialog's disagree control. It records the click, dismisses the
 * dialog, reports the denial and queues a tracking event for page "Privacy_Policy". For JoyAI
 * builds or package flavor 4 it then flushes queued events and kills its own process; otherwise
 * the manager shows a follow-up disagree dialog.
 */
package app.privacy.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Process;
import android.view.View;

import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.app.mall.privacy.JDPrivacyUtil;
import com.weltetia.common.AppProperties;
import com.weltetia.common.openlinktime.OpenLinkTimeManager;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.tracker.EventCollector;

public final class PrivacyDisagreeClickListener implements View.OnClickListener {

    public final JDPrivacyManager manager;
    public final Dialog dialog;
    public final Activity activity;

    public PrivacyDisagreeClickListener(JDPrivacyManager manager, Dialog dialog, Activity activity) {
        this.manager = manager;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Activity activity = this.activity;
        boolean privacyAgreed = JDPrivacyManager.privacyAgreed;
        EventCollector.onViewPreClickedStatic(v);
        JDPrivacyUtil.dismissDialog(dialog);
        OpenLinkTimeManager.getInstance().privacyAgreementDeny();
        JDPrivacyUtil.TrackEvent trackEvent = new JDPrivacyUtil.TrackEvent(3);
        trackEvent.spm = JDPrivacyUtil.getAgreementSpm(false, false);
        trackEvent.pageId = "Privacy_Policy";
        // The event is only queued here; the kill branch flushes before exiting, since anything
        // held in memory ends with the process.
        JDPrivacyUtil.addTrackEvent(trackEvent);
        if (!AppProperties.isJoyAIApp() && JdSdk.getInstance().getPkgFlavor() != 4) {
            try {
                manager.showDisagreeDialog(activity);
            } catch (Exception ignored) {
                manager.onDisagreeDialogError();
            }
        } else {
            JDPrivacyUtil.flushTrackEvents();
            Process.killProcess(Process.myPid());
        }
    }
}
