package com.jd.stat.security.feature;

import androidx.fragment.app.Fragment;

import com.jd.lib.ttt.elbetix.bottom.ComplexRadioGroup;
import com.jd.lib.ttt.elbetix.model.BottomNavTabEntity;

import bottomtab.BottomTabController;

/**
 * The bottom bar's tab changes: the checked tab's page is made (once, then kept in the controller's
 * cache) and shown, and the click is reported.
 */
public final class BottomNavListener implements ComplexRadioGroup.OnCheckedChangeListener {
    public final BottomTabController controller;
    public final BottomNavTabEntity nav;

    public BottomNavListener(BottomTabController controller, BottomNavTabEntity nav) {
        this.controller = controller;
        this.nav = nav;
    }

    @Override
    public void onCheckedChanged(ComplexRadioGroup group, int checkedId) {
        // checkedId is the tab's index; the current tab is not made again.
        if (checkedId < 0 || checkedId == controller.currentIndex) {
            return;
        }
        Fragment fragment = controller.fragments.get(checkedId);
        if (fragment == null) {
            fragment = controller.pageFragment.createFragment(null, checkedId, controller.pageEntity);
            if (fragment == null) {
                return;
            }
            controller.fragments.put(checkedId, fragment);
        }
        controller.currentIndex = checkedId;
        controller.showFragment(fragment);
        controller.reportTabJump(null, nav);
    }
}
