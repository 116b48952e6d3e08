package com.jd.libs.xwin.base.controller;

import android.content.Intent;
import android.view.View;

import com.jd.libs.xwin.interfaces.page.IXNavigation;
import com.jd.libs.xwin.interfaces.page.OnNavigationEventListener;

/**
 * An XWin page as its host (an activity or a fragment) drives it: load, lifecycle, results, and
 * the page's bar, immersion and state.
 */
public interface IPageController {

    View getPageView();

    void loadUrl(String url);

    void setBackgroundColor(int color);

    void onResume();

    void onPause();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onAttachedToWindow();

    boolean setImmersive(boolean isImmersive);

    boolean isImmersive();

    void setTitleText(String title);

    boolean isTopBarGone();

    void setTouchTran(boolean isTouchTran);

    void addNaviCallback(OnNavigationEventListener listener);

    void addNavigatorBar(IXNavigation navigatorBar);

    void showDevWindow(boolean show);

    void closeDevWindow();

    boolean isPageLoaded();

    boolean isPreRender();

    /** The user agent the page's web view came with. */
    String getOrgUserAgent();

    String getUserAgent();

    void setUserAgent(String userAgent);
}
