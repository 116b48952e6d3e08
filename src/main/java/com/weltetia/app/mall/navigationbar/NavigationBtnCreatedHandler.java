/*
 * Receives the created navigation buttons for a JDNavigationFragment and finishes setting them up
 * on that fragment's activity UI thread. It stores the list on the fragment and rebuilds the
 * buttons through AppRuntimeManager when the list came back null or empty. It then runs a
 * ButtonActionTask for each button with its index and calls initNavigation with the tag and flag
 * captured at construction.
 */
package com.weltetia.app.mall.navigationbar;

import app.navigation.AppRuntimeManager;
import app.navigation.ButtonActionTask;
import com.weltetia.app.mall.navigationbar.listener.INavigationBtnCreatedListener;
import com.weltetia.common.unification.navigationbar.newbar.NavigationButton;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;

import config.ConfigSwitch;

import java.util.List;

public final class NavigationBtnCreatedHandler implements INavigationBtnCreatedListener {
    public final String navTag;
    public final String source;
    public final boolean isHomeTab;
    public final boolean flag;
    public final JDNavigationFragment fragment;

    /**
     * Captures the fragment and the values later passed to createButtons and initNavigation; all
     * are final and fixed for the handler's life.
     */
    public NavigationBtnCreatedHandler(final JDNavigationFragment this$0, final String val$navTag, final boolean val$flag, final String val$source, final boolean val$isHomeTab) {
        this.fragment = this$0;
        this.navTag = val$navTag;
        this.flag = val$flag;
        this.source = val$source;
        this.isHomeTab = val$isHomeTab;
    }


    @Override
    public void onButtonsCreated(final List<NavigationButton> buttons) {
        // Without an activity the callback is dropped, so neither the fragment's list nor its
        // navigation is updated.
        if (fragment.thisActivity != null) {
            fragment.thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ConfigSwitch.isEnabled("navigation", "homeReport", "isOpen", "1", "1")) {
                        AppRuntimeManager.homeReportEnabled = true;
                    }
                    fragment.navigationButtons = buttons;

                    if (fragment.navigationButtons == null || fragment.navigationButtons.size() == 0) {
                        try {
                            // The empty case is reported before rebuilding. If reading the bar
                            // view's visibility throws, the rebuild is skipped too and the list
                            // stays empty.
                            ExceptionReporter.reportExceptionToBugly(new Exception("JDNavigationFragment:" + flag + "--init---" + fragment.navigationBarView.getVisibility()));
                            fragment.navigationButtons = AppRuntimeManager.getInstance().createButtons(fragment.thisActivity, fragment.buttonContainer, isHomeTab, source);
                        } catch (Exception e) {
                        }
                    }

                    // Each button's tap action is built from the final list.
                    if (fragment.navigationButtons != null) {
                        for (int i = 0; i < fragment.navigationButtons.size(); i++) {
                            NavigationButton button = fragment.navigationButtons.get(i);
                            // Each task runs synchronously here on the UI thread, so all actions
                            // are set before initNavigation runs.
                            new ButtonActionTask(button, i, button.getNavigationInfo()).run();
                        }
                    }

                    fragment.initNavigation(navTag, flag, true);
                }
            });
        }
    }
}
