package com.jd.libs.xwin.interfaces;

/**
 * Decides an SSL error: go on loading or stop.
 */
public interface ISslErrorHandler {

    void proceed();

    void cancel();
}
