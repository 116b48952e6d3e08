package com.weltetia.app.mall.bundle.nortenor.data;

/**
 * Title bar change of the pay-complete page: the plain title bar, or the guide bar the server sent
 * with its document title.
 */
public class CashierUserContentCompleteTitleData {
    public boolean showTitleBarVisible;
    public Object guideBar;
    public String documentTitle;
}
