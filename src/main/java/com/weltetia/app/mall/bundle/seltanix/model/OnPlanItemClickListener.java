package com.weltetia.app.mall.bundle.seltanix.model;

/**
 * Told when the user picks another plan: the picked one and the one selected before.
 */
public interface OnPlanItemClickListener {

    void onClick(PayPlanEntity current, PayPlanEntity previous);
}
