/*
 * Handles the disagree button on the manager's second disagree dialog. It records the click,
 * dismisses manager.disagreeDialog, tells the optional callback onClose(false) and sends the
 * "PrivacyPolicy_SecondDisagree" click. Only then does it hand off to manager.onSecondDisagree.
 */
package app.privacy.ui;

import android.view.View;

import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.app.mall.privacy.JDPrivacyUtil;
import com.weltetia.tracker.EventCollector;

public final class PrivacySecondDisagreeListener implements View.OnClickListener {
    public final JDPrivacyManager.PrivacyCallback callback;
    public final JDPrivacyManager manager;

    public PrivacySecondDisagreeListener(JDPrivacyManager jDPrivacyManager, JDPrivacyManager.PrivacyCallback privacyCallback) {
        this.manager = jDPrivacyManager;
        this.callback = privacyCallback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        boolean privacyAgreed = JDPrivacyManager.privacyAgreed;
        JDPrivacyManager manager = this.manager;
        EventCollector.onViewPreClickedStatic(view);
        JDPrivacyUtil.dismissDialog(manager.disagreeDialog);
        JDPrivacyManager.PrivacyCallback privacyCallback = this.callback;
        // The callback may be null. When present it is told before onSecondDisagree runs, with
        // false as the close argument.
        if (privacyCallback != null) {
            privacyCallback.onClose(false);
        }
        JDPrivacyUtil.sendClick("PrivacyPolicy_SecondDisagree");
        manager.onSecondDisagree();
    }
}
