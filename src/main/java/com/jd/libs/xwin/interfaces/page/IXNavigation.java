package com.jd.libs.xwin.interfaces.page;

import android.view.View;

/**
 * The navigation bar of an XWin page: its view and the title and buttons a page controls.
 */
public interface IXNavigation {

    View getView();

    int getViewHeight();

    INaviBtn getNaviBtn(int id);

    void showTitleText(String text);

    void showTitleText(String text, boolean forceShow);

    boolean configThemeNavigator();

    void controlNavigationItems(String controlParam);

    void controlNavigationSingleItem(String controlParam);
}
