package com.jd.libs.xwin.interfaces.page;

/**
 * A button of an XWin page's navigation bar, found by its id.
 */
public interface INaviBtn {

    void setVisibility(int visibility);
}
