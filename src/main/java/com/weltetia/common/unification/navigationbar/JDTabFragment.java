package com.weltetia.common.unification.navigationbar;

import android.view.KeyEvent;

import com.weltetia.cleanmvp.ui.BaseFragment;

/**
 * A fragment shown as a tab of the bottom navigation.
 */
public class JDTabFragment extends BaseFragment {

    /**
     * Set by the main frame when this fragment is the navigation's current tab.
     */
    public boolean isNavigationTab;
    /**
     * When set, back on this tab sends the app to the background instead of closing the screen.
     */
    public boolean moveTaskBack;

    public void setMoveTaskBack(boolean moveTaskBack) {
        this.moveTaskBack = moveTaskBack;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && moveTaskBack && getActivity() != null) {
            getActivity().moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
