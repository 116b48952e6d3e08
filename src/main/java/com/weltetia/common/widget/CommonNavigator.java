package com.weltetia.common.widget;

/**
 * The app's navigation bar of a web page; the listener receives its taps.
 */
public class CommonNavigator {

    /**
     * Receives the taps of a navigation bar (its buttons and its menu window).
     */
    public interface OnNaviClickListener {
    }
}
