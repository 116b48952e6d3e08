package com.weltetia.app.mall.bundle.seltanix.model;

/**
 * Told when a plan item becomes checked; byUser is true for a click, false when binding a checked item.
 */
public interface PayPlanSelectListener {

    void selectPlan(PayPlanEntity planEntity, boolean byUser);
}
