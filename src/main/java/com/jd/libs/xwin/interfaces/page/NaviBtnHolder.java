package com.jd.libs.xwin.interfaces.page;

/**
 * Holder of a navigation bar button, preloaded with the container's classes; no members are used in this build.
 */
public final class NaviBtnHolder {
}
