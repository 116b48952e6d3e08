package com.weltetia.app.mall.basic;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.weltetia.common.BaseFrameUtil;

/**
 * One tab's content: prepare() creates or reuses its fragment, showFragment() puts it into the
 * main frame's content container.
 */
public abstract class JDTaskModule {

    private final Bundle bundle = new Bundle();

    public abstract void prepare();

    public abstract void showFragment();

    /**
     * Extras handed to the tab's fragment.
     */
    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Shows fragment in the main frame's container containerId; does nothing without a container or
     * a main frame.
     */
    public void replaceFragment(int containerId, Fragment fragment, String tag) {
        Object mainFrame = BaseFrameUtil.getInstance().getMainFrameActivity();
        FragmentActivity host = mainFrame instanceof FragmentActivity ? (FragmentActivity) mainFrame : null;
        if (containerId == 0 || fragment == null || host == null || host.isFinishing()) {
            return;
        }
        host.getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
    }
}
