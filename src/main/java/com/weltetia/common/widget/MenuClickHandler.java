package com.weltetia.common.widget;

/**
 * Handles the taps in a navigation bar's menu window for the holder of that bar.
 */
public class MenuClickHandler {

    public final NavigatorHolder navigatorHolder;

    public MenuClickHandler(NavigatorHolder navigatorHolder) {
        this.navigatorHolder = navigatorHolder;
    }
}
