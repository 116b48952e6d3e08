package com.jd.lib.ttt.elbetix.bottom;

/** Hands the bottom bar's tab changes on to the listener set on its TttBottomNavView. */
public final class TabCheckedListener implements ComplexRadioGroup.OnCheckedChangeListener {
    public final TttBottomNavView navView;
    /** The tab checked when the bar was set up. */
    public final int selectedIndex;

    public TabCheckedListener(TttBottomNavView navView, int selectedIndex) {
        this.navView = navView;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onCheckedChanged(ComplexRadioGroup group, int checkedId) {
        ComplexRadioGroup.OnCheckedChangeListener listener = navView.checkedChangeListener;
        if (listener != null) {
            listener.onCheckedChanged(group, checkedId);
        }
    }
}
