package com.jd.libs.xwin.interfaces.page;

/**
 * The background of an XWin page's navigation bar.
 */
public interface INaviBg {

    /** Shows the image at url as the background; an empty url removes it. */
    void refreshBackgroundUrl(String url);
}
