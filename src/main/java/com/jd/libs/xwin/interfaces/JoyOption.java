package com.jd.libs.xwin.interfaces;

/**
 * The app's web options that also give a user agent for a page's url.
 */
public interface JoyOption extends WebOption {

    /** The user agent to put before the web view's own for this url; empty for none. */
    String getUserAgent(String url);
}
