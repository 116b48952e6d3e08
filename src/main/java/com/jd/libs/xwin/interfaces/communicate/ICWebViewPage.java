package com.jd.libs.xwin.interfaces.communicate;

import android.view.View;

import com.jd.libs.xwin.interfaces.page.IXNavigation;
import com.jd.libs.xwin.interfaces.page.IXWinRefresh;

/**
 * The page parts (navigation bar, pull to refresh, root view) of an XWin page.
 */
public interface ICWebViewPage {

    IXNavigation getNaviBar();

    IXWinRefresh getPull2Refresh();

    View getPageView();
}
