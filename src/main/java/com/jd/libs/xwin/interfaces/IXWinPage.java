package com.jd.libs.xwin.interfaces;

import com.jd.libs.xwin.base.controller.XWinPageController;
import com.jd.libs.xwin.interfaces.communicate.ICWebViewPage;
import com.jd.libs.xwin.interfaces.communicate.ICWebViewScroll;
import com.jd.libs.xwin.interfaces.page.IXNavigation;
import com.jd.libs.xwin.interfaces.page.IXWinRefresh;

/**
 * The {@link IXWinView} of a full page: it adds the page's navigation bar, pull to refresh and
 * scroll state, and the page controller that created it.
 */
public class IXWinPage extends IXWinView {

    private final XWinPageController xWinPageController;

    protected ICWebViewPage icWebViewPageListener;

    protected ICWebViewScroll icWebViewScrollListener;

    public IXWinPage(XWinPageController xWinPageController) {
        this.xWinPageController = xWinPageController;
    }

    public XWinPageController getXWinPageController() {
        return xWinPageController;
    }

    public void setIcWebViewPageListener(ICWebViewPage icWebViewPageListener) {
        this.icWebViewPageListener = icWebViewPageListener;
    }

    public void setIcWebViewScrollListener(ICWebViewScroll icWebViewScrollListener) {
        this.icWebViewScrollListener = icWebViewScrollListener;
    }

    /**
     * @return the navigation bar, or null while the page shows none
     */
    public IXNavigation getNaviBar() {
        return icWebViewPageListener != null ? icWebViewPageListener.getNaviBar() : null;
    }

    public IXWinRefresh getPull2Refresh() {
        return icWebViewPageListener != null ? icWebViewPageListener.getPull2Refresh() : null;
    }

    /**
     * @return the page's service of that class (a JS interface, delegate or plugin), or null
     */
    public <S> S getService(Class<S> cla) {
        return xWinPageController != null ? xWinPageController.getService(cla) : null;
    }

    public void setTitle(String title) {
        if (xWinPageController != null) {
            xWinPageController.setTitleText(title);
        }
    }
}
