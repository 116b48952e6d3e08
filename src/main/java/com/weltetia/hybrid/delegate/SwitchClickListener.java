/*
 * Lets one listener class serve three click handlers by casting target according to type: 0 as a
 * View for MtaDelegate.toggleVelleVan, 1 as a JDBottomDialog for GouWuJinDialog.dismissFromDialog,
 * and any other type as a JDPrivacyManager. A target that does not match its type fails with
 * ClassCastException when the click happens, not at construction.
 */
package com.weltetia.hybrid.delegate;

import android.view.View;

import app.dialog.GouWuJinDialog;

import com.weltetia.app.mall.privacy.JDPrivacyManager;
import com.weltetia.common.ui.JDBottomDialog;
import com.weltetia.tracker.EventCollector;

/**
 * Click listener that forwards the click to one of several handlers, chosen by {@link #type}.
 */
public final class SwitchClickListener implements View.OnClickListener {

    public final int type;
    public final Object target;

    public SwitchClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj = this.target;
        switch (this.type) {
            case 0:
                MtaDelegate.toggleVelleVan((View) obj, view);
                return;
            case 1:
                GouWuJinDialog.dismissFromDialog((JDBottomDialog) obj, view);
                return;
            default:
                boolean privacyAgreed = JDPrivacyManager.privacyAgreed;
                JDPrivacyManager manager = (JDPrivacyManager) obj;
                // The click is recorded with EventCollector before the manager handles it.
                EventCollector.onViewPreClickedStatic(view);
                manager.handleClick();
                return;
        }
    }
}
