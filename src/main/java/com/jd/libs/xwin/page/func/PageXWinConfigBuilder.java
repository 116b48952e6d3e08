package com.jd.libs.xwin.page.func;

import android.os.Bundle;
import android.view.View;

import com.jd.libs.xwin.interfaces.BaseXWinConfigBuilder;
import com.jd.libs.xwin.interfaces.page.IXNavigation;

/**
 * How an XWin page is set up: the container's settings plus the page's own navigation bar. Full
 * screen is off and there is no loading placeholder here; the settings bundle's "fullScreen"
 * still decides full screen.
 */
public class PageXWinConfigBuilder extends BaseXWinConfigBuilder {

    private final IXNavigation navigation;
    private boolean fullScreen;
    private View placeHolderProgressView;

    public PageXWinConfigBuilder(Bundle settingBundle, IXNavigation navigation) {
        this.settingBundle = settingBundle;
        this.navigation = navigation;
    }

    public IXNavigation getNavigation() {
        return navigation;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public View getPlaceHolderProgressView() {
        return placeHolderProgressView;
    }

    public PageXWinConfigBuilder setPlaceHolderProgressView(View placeHolderProgressView) {
        this.placeHolderProgressView = placeHolderProgressView;
        return this;
    }
}
