package com.jd.libs.xwin.interfaces.page;

import android.view.View;

import com.jd.libs.xwin.base.entity.NavigatorEntity;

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

    /** The bar's background, or null when it has none of its own. */
    INaviBg getNaviBg();

    /** The bar's buttons together, or null when it has none. */
    INaviBtn getNaviBtn();

    /** Colors the title text and the icon font of the buttons. */
    void setTextColorAndIconFont(int color);

    NavigatorEntity getNavigatorEntity();

    void setNavigatorEntity(NavigatorEntity entity);

    boolean setImmersive(boolean immersive);

    /** A simple bar shows only back, title and close. */
    void setSimpleNaviBar(boolean simple);

    boolean isSimpleNaviBar();
}
