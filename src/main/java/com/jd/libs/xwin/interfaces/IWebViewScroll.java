package com.jd.libs.xwin.interfaces;

/**
 * Scroll state of a web view, preloaded with the container's classes; no members are used in this build.
 */
public interface IWebViewScroll {
}
