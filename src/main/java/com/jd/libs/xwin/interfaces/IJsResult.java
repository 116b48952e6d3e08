package com.jd.libs.xwin.interfaces;

/** The answer to a page's JS dialog, whichever core runs the page. */
public interface IJsResult {
    void confirm();

    void cancel();
}
