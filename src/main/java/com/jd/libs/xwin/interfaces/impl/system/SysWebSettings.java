package com.jd.libs.xwin.interfaces.impl.system;

import com.jd.libs.xwin.interfaces.IWebSettings;

/**
 * The container's settings over the system view's WebSettings; app cache, database paths and page ids keep IWebSettings' no-ops.
 */
public final class SysWebSettings implements IWebSettings {
    public final android.webkit.WebSettings settings;

    public SysWebSettings(android.webkit.WebSettings settings) {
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
