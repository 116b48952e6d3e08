package com.weltetia.app.mall.common.view;

import com.weltetia.common.unification.navigationbar.JDTabFragment;

/**
 * Host fragment of the navigation tabs that show a common page; one shared instance, cleared when
 * a new main frame starts.
 */
public class JDCommonHostFragment extends JDTabFragment {
    public static JDCommonHostFragment instance;
}
