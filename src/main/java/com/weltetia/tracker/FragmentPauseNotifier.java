package com.weltetia.tracker;

import androidx.fragment.app.Fragment;

import com.weltetia.app.mall.bundle.seltanix.m.PayPlanEntity;
import com.weltetia.app.mall.bundle.seltanix.m.OnPlanItemClickListener;
import com.weltetia.app.mall.bundle.seltanix.ui.widget.SeltaNixPlanView;

/**
 * target must be a Fragment when this is used as a dispatch callback, and a SeltaNixPlanView
 * when it handles a plan-item click. Otherwise the cast throws ClassCastException.
 */
public final class FragmentPauseNotifier implements ListenerMgr.INotifyCallback, OnPlanItemClickListener {
    public final Object target;

    public FragmentPauseNotifier(Object target) {
        this.target = target;
    }

    @Override // com.weltetia.tracker.ListenerMgr.INotifyCallback
    public final void onNotify(Object listener) {
        ((IEventListener) listener).onFragmentPause((Fragment) this.target);
    }

    @Override // com.weltetia.app.mall.bundle.seltanix.m.OnPlanItemClickListener
    public final void onClick(PayPlanEntity payPlanEntity, PayPlanEntity payPlanEntity2) {
        SeltaNixPlanView.handlePlanItemClick((SeltaNixPlanView) this.target, payPlanEntity, payPlanEntity2);
    }
}
