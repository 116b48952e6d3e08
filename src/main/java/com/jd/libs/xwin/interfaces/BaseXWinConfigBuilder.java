package com.jd.libs.xwin.interfaces;

import android.os.Bundle;

/**
 * How a web container is set up: its settings bundle (url, web view type, ...) and the text added
 * to its user agent.
 */
public class BaseXWinConfigBuilder {
    protected Bundle settingBundle;
    protected String extraUserAgent;

    public Bundle getSettingBundle() {
        return settingBundle;
    }

    public BaseXWinConfigBuilder setSettingBundle(Bundle bundle) {
        settingBundle = bundle;
        return this;
    }

    public String getExtraUserAgent() {
        return extraUserAgent;
    }

    public BaseXWinConfigBuilder setExtraUserAgent(String userAgent) {
        extraUserAgent = userAgent;
        return this;
    }
}
