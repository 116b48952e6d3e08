package com.jd.libs.xwin.interfaces.impl.dong;

import com.jd.libs.xwin.interfaces.IWebSettings;

/**
 * The container's settings over the dong view's WebSettings. App cache and database paths are
 * gone from the platform WebView, and page ids only mean something to the downloadable core, so
 * those calls set nothing.
 */
public final class DongWebSettings implements IWebSettings {
    public final com.weltetia.web.sdk.webkit.WebSettings settings;

    public DongWebSettings(com.weltetia.web.sdk.webkit.WebSettings settings) {
        this.settings = settings;
    }

    @Override
    public void setDomStorageEnabled(boolean enabled) {
        settings.setDomStorageEnabled(enabled);
    }

    @Override
    public void setDatabaseEnabled(boolean enabled) {
        settings.setDatabaseEnabled(enabled);
    }

    @Override
    public void setAppCacheEnabled(boolean enabled) {
    }

    @Override
    public void setDatabasePath(String path) {
    }

    @Override
    public void setAppCachePath(String path) {
    }

    @Override
    public void setCorePageId(String pageId) {
    }
}
