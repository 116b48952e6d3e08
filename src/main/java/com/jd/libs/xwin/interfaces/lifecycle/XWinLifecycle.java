package com.jd.libs.xwin.interfaces.lifecycle;

/**
 * Lifecycle of an XWin page, preloaded with the container's classes; no members are used in this build.
 */
public interface XWinLifecycle {
}
