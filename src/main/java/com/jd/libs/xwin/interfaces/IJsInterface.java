package com.jd.libs.xwin.interfaces;

/**
 * An object added to the page as a JavaScript interface under {@link #getJsName()}.
 */
public interface IJsInterface {

    String getJsName();
}
