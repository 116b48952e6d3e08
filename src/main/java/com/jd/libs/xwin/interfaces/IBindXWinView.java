package com.jd.libs.xwin.interfaces;

/** A service or JS interface that is told which container view it belongs to. */
public interface IBindXWinView {
    void setXWinView(IXWinView view);
}
