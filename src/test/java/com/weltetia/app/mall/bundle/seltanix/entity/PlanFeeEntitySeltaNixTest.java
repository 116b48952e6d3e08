/*
 * Checks that a fee plan used through the PayPlanEntity interface keeps the checked flag it is
 * given, both when set to true and back to false.
 */
package com.weltetia.app.mall.bundle.seltanix.entity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltetia.app.mall.bundle.seltanix.model.PayPlanEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlanFeeEntitySeltaNixTest {

    @Test
    public void aPlanCheckedThroughTheInterfaceReadsAsChecked() {
        PayPlanEntity plan = new PlanFeeEntitySeltaNix();
        plan.setChecked(true);
        assertTrue(plan.isChecked());
        plan.setChecked(false);
        assertFalse(plan.isChecked());
    }
}
