package com.jd.libs.xwin.interfaces;

/**
 * The settings of the web view under an XWin view, whichever core runs it. App cache and database
 * paths are gone from the platform WebView, and page ids only mean something to a core that has
 * them, so those calls set nothing unless a core says otherwise.
 */
public interface IWebSettings {

    void setDomStorageEnabled(boolean enabled);

    void setDatabaseEnabled(boolean enabled);

    default void setAppCacheEnabled(boolean enabled) {
    }

    default void setDatabasePath(String path) {
    }

    default void setAppCachePath(String path) {
    }

    /** Tags the core's page with the XWin trace id (cores without page ids ignore it). */
    default void setCorePageId(String pageId) {
    }
}
