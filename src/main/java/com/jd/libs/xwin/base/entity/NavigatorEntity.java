package com.jd.libs.xwin.base.entity;

import java.io.Serializable;

/**
 * The style a page asks of its navigation bar.
 */
public class NavigatorEntity implements Serializable {
    /** The bar is transparent (the page shows through it). */
    public boolean isTranslucent;
    public String backgroundColor;
    /** Background image URL. */
    public String pic;
    /** Dotted background image URL. */
    public String backgroundDotUrl;
    public boolean blur;
    /** These values take precedence over the page's other navigation settings. */
    public boolean isParamsNavigationBar;
    /** Page function called when the style is applied. */
    public String titleSetStyleCallBackName;
    public String iconColor;
    /** The bar draws its bottom border (shadow). */
    public boolean border = true;
    public boolean isNaviBgCustomized;
    public boolean isNaviIconCustomized;

    private boolean enableTranslucent;
    private String textColor;
    private String textIconColor;

    /** Whether the bar may turn transparent while the page scrolls. */
    public void setTranslucent(boolean enableTranslucent) {
        this.enableTranslucent = enableTranslucent;
    }

    public boolean isEnableTranslucent() {
        return enableTranslucent;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextIconColor(String textIconColor) {
        this.textIconColor = textIconColor;
    }

    public String getTextIconColor() {
        return textIconColor;
    }
}
