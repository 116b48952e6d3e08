package com.jd.libs.xwin.base.controller;

import android.view.View;

import com.jd.libs.xwin.interfaces.page.IXNavigation;

/**
 * The views a page host gives a page made by {@link XWinPageFactory}: its navigation bar and the
 * view shown while it loads. None by default.
 */
public abstract class JoyUIAdapter {

    public IXNavigation getNavigation() {
        return null;
    }

    public View getPlaceHolderProgressView() {
        return null;
    }
}
