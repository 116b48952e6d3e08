package com.jd.libs.xwin.base.entity;

/**
 * How the buttons of a navigation bar behave.
 */
public class ButtonNaviEntity {
    /** The buttons change with the page's scrolling (e.g. their color over a transparent bar). */
    private boolean relativeToScrolling = true;

    public void setRelativeToScrolling(boolean relativeToScrolling) {
        this.relativeToScrolling = relativeToScrolling;
    }

    public boolean isRelativeToScrolling() {
        return relativeToScrolling;
    }
}
