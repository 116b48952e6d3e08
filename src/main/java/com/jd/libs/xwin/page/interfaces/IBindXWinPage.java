package com.jd.libs.xwin.page.interfaces;

import com.jd.libs.xwin.interfaces.IXWinPage;

/**
 * A JavaScript interface or service that is handed the page it is added to.
 */
public interface IBindXWinPage {

    void setXWinPage(IXWinPage xWinPage);
}
