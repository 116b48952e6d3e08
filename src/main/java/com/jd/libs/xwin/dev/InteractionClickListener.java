/*
 * A click listener that takes a kind, a target and an extra object, and forwards the click to one
 * of three handlers with both objects cast to that handler's types. Kind 0 switches the dev-tools
 * menu using a view, 1 handles a pay-plan item click with its entity, and any other kind passes a
 * dialog and a TaroPromise to confirmModal.
 */
package com.jd.libs.xwin.dev;

import android.view.View;

import com.weltetia.app.mall.bundle.seltanix.adapter.PayPlanViewHolder;
import com.weltetia.app.mall.bundle.seltanix.model.PayPlanEntity;
import com.weltetia.app.mall.bundle.taromodule.module.TaroInteractionModuleImpl;
import com.weltetia.common.ui.JDDialog;
import com.zenvevik.api.bridge.TaroPromise;

/**
 * Routes a click to one of several handlers, chosen by {@code kind}.
 */
public final class InteractionClickListener implements View.OnClickListener {

    public final Object extra;

    public final Object target;

    public final int kind;

    /**
     * Kind comes first here, unlike the two-argument listeners, which take target before kind.
     */
    public InteractionClickListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View v) {

        switch (kind) {
            case 0 :
                DevToolsMenu.switchToDongClick((DevToolsMenu) target, (View) extra, v);

                return;
            case 1 :
                PayPlanViewHolder.onPlanItemClick(
                    (PayPlanViewHolder) target, (PayPlanEntity) extra, v);

                return;

            default :
                TaroInteractionModuleImpl.confirmModal(
                    (JDDialog) target, (TaroPromise) extra, v);
        }
    }
}
