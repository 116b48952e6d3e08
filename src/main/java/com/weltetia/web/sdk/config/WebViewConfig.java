/*
 * Reads a URL and a forceSystem flag from an optional Bundle into final fields.
 */
package com.weltetia.web.sdk.config;

import android.os.Bundle;

import androidx.annotation.Nullable;

public final class WebViewConfig {
    public final String url;
    public final boolean forceSystem;

    /**
     * A null Bundle gives a null url and forceSystem false. Within a Bundle, a missing "url" key
     * reads as null and a missing "forceSystem" key as false.
     */
    public WebViewConfig(@Nullable Bundle bundle) {
        if (bundle != null) {
            url = bundle.getString("url");
            forceSystem = bundle.getBoolean("forceSystem", false);
        } else {
            url = null;
            forceSystem = false;
        }
    }

    @Override
    public String toString() {
        return "WebViewConfig{" +
                "url='" + url + '\'' +
                ", forceSystem=" + forceSystem +
                '}';
    }
}
