package com.jd.libs.xwin.interfaces.impl.dong;

import com.jd.libs.xwin.interfaces.IWebSettings;

/**
 * The container's settings over the dong view's WebSettings; app cache, database paths and page ids keep IWebSettings' no-ops.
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
}
