package com.jd.libs.xwin.interfaces;

/**
 * The settings of the web view under an XWin view, whichever core runs it.
 */
public interface IWebSettings {

    void setDomStorageEnabled(boolean enabled);

    void setDatabaseEnabled(boolean enabled);

    void setAppCacheEnabled(boolean enabled);

    void setDatabasePath(String path);

    void setAppCachePath(String path);

    /** Tags the core's page with the XWin trace id (cores without page ids ignore it). */
    void setCorePageId(String pageId);
}
