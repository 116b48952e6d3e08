/*
 * Stand-in for the web kernel's WebSettings: hands each setting on to the android.webkit
 * WebSettings of the view in use (the kernel's or the system one); with neither, settings are
 * dropped and getters answer the platform defaults.
 */
package com.weltetia.web.sdk.webkit;

public class WebSettings {
    public enum PluginState {
        ON, ON_DEMAND, OFF
    }

    public final android.webkit.WebSettings settings;
    /** Which container the page runs in (0: the app's web container). */
    public int containerType;

    public WebSettings(android.webkit.WebSettings dongSettings, android.webkit.WebSettings systemSettings) {
        // The kernel's settings are used when given, otherwise the system ones; with both null,
        // every setter here does nothing and getUserAgentString gives null.
        settings = dongSettings != null ? dongSettings : systemSettings;
    }

    public void setContainerType(int type) {
        containerType = type;
    }

    public void setJavaScriptEnabled(boolean enabled) {
        if (settings != null) {
            settings.setJavaScriptEnabled(enabled);
        }
    }

    public void setUseWideViewPort(boolean use) {
        if (settings != null) {
            settings.setUseWideViewPort(use);
        }
    }

    public void setLoadWithOverviewMode(boolean overview) {
        if (settings != null) {
            settings.setLoadWithOverviewMode(overview);
        }
    }

    public void setAllowFileAccessFromFileURLs(boolean flag) {
        if (settings != null) {
            settings.setAllowFileAccessFromFileURLs(flag);
        }
    }

    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        if (settings != null) {
            settings.setAllowUniversalAccessFromFileURLs(flag);
        }
    }

    public String getUserAgentString() {
        return settings != null ? settings.getUserAgentString() : null;
    }

    public void setUserAgentString(String ua) {
        if (settings != null) {
            settings.setUserAgentString(ua);
        }
    }

    @SuppressWarnings("deprecation")
    public void setSavePassword(boolean save) {
        if (settings != null) {
            settings.setSavePassword(save);
        }
    }

    public void setBuiltInZoomControls(boolean enabled) {
        if (settings != null) {
            settings.setBuiltInZoomControls(enabled);
        }
    }

    public void setDisplayZoomControls(boolean enabled) {
        if (settings != null) {
            settings.setDisplayZoomControls(enabled);
        }
    }

    public void setSupportZoom(boolean support) {
        if (settings != null) {
            settings.setSupportZoom(support);
        }
    }

    public void setGeolocationEnabled(boolean flag) {
        if (settings != null) {
            settings.setGeolocationEnabled(flag);
        }
    }

    /** Plugins are gone from the platform WebView; the state is not kept. */
    public void setPluginState(PluginState state) {
    }

    public void setMixedContentMode(int mode) {
        if (settings != null) {
            settings.setMixedContentMode(mode);
        }
    }

    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        if (settings != null) {
            settings.setMediaPlaybackRequiresUserGesture(require);
        }
    }

    public void setCacheMode(int mode) {
        if (settings != null) {
            settings.setCacheMode(mode);
        }
    }

    public void setDomStorageEnabled(boolean flag) {
        if (settings != null) {
            settings.setDomStorageEnabled(flag);
        }
    }

    public void setDatabaseEnabled(boolean flag) {
        if (settings != null) {
            settings.setDatabaseEnabled(flag);
        }
    }
}
