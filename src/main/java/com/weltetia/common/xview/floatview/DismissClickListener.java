package com.weltetia.common.xview.floatview;

import android.view.View;

import model.RequestInfo;

import prilania.DortaNorDialog;

import dortanor2.DortaNorHelper;

import risk.RiskReporter;

public final class DismissClickListener implements View.OnClickListener {
    public final int actionType;
    public final Object target;

    public DismissClickListener(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (actionType) {
            case 0:
                XViewFloatView.onBallClick((XViewFloatView) target, view);
                break;
            // Non-zero types treat target as a DortaNorDialog. The risk page opens only when
            // riskInfo is set, but the "8" report and dismiss always run.
            default: {
                DortaNorDialog dialog = (DortaNorDialog) target;
                RequestInfo riskInfo = dialog.riskInfo;
                if (riskInfo != null) {
                    DortaNorHelper.openRiskPage(dialog.context, riskInfo.getPageType(), riskInfo.getPageParam());
                }
                RiskReporter.getInstance().reportError("8");
                dialog.dismiss();
                break;
            }
        }
    }
}
