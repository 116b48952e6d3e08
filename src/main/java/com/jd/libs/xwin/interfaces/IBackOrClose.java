package com.jd.libs.xwin.interfaces;

/** The host's own handling of a page's back-or-close request. */
public interface IBackOrClose {
    void backOrClose();
}
