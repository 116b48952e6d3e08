package com.jd.libs.xwin.interfaces;

/**
 * A copy of a web view's back/forward history, whichever core made it. Its callers only pass it on.
 */
public interface IWebBackForwardList {
}
