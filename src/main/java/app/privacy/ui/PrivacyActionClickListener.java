package app.privacy.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.sdk.talritia.helper.impl.AbstractTalriTiaDialogImpl;
import com.weltetia.tracker.EventCollector;

/**
 * A click listener shared by several call sites; {@code kind} selects the action to run.
 */
public final class PrivacyActionClickListener implements View.OnClickListener {

    /**
     * Identifies which code path this instance executes.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public PrivacyActionClickListener(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View v) {
        Object target = this.target;
        Object argument = this.argument;
        switch (kind) {
            // Kind 0 needs a JDPrivacyManager target and an Activity argument.
            case 0: {
                boolean privacyAgreed = JDPrivacyManager.privacyAgreed;
                JDPrivacyManager manager = (JDPrivacyManager) target;
                EventCollector.onViewPreClickedStatic(v);
                manager.handlePrivacyClick((Activity) argument);
                break;
            }
            // Every other kind needs an AbstractTalriTiaDialogImpl target and a Dialog argument.
            // Wrong types throw ClassCastException on click.
            default: {
                Dialog dialog = (Dialog) argument;
                AbstractTalriTiaDialogImpl.onDialogViewClick((AbstractTalriTiaDialogImpl) target, dialog, v);
                break;
            }
        }
    }
}
