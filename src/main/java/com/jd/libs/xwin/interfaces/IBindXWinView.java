package com.jd.libs.xwin.interfaces;

/**
 * A JS interface or service that wants the XWin view it serves.
 */
public interface IBindXWinView {

    void setXWinView(IXWinView view);
}
