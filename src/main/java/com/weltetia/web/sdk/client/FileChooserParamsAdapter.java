/*
 * Wraps the platform's file chooser parameters so SDK code can read them through its own
 * FileChooserParams type. Each getter and createIntent reads straight from the wrapped object, so
 * the adapter holds no state of its own and always reflects the platform values.
 */
package com.weltetia.web.sdk.client;

import android.content.Intent;

import com.weltetia.web.sdk.webkit.WebChromeClient;

/** The system file chooser params as the SDK's. */
public final class FileChooserParamsAdapter extends WebChromeClient.FileChooserParams {
    /**
     * The wrapped platform object; if it is null, every method throws NullPointerException.
     */
    public final android.webkit.WebChromeClient.FileChooserParams params;

    public FileChooserParamsAdapter(android.webkit.WebChromeClient.FileChooserParams params) {
        this.params = params;
    }

    @Override
    public int getMode() {
        return params.getMode();
    }

    @Override
    public String[] getAcceptTypes() {
        return params.getAcceptTypes();
    }

    @Override
    public boolean isCaptureEnabled() {
        return params.isCaptureEnabled();
    }

    @Override
    public CharSequence getTitle() {
        return params.getTitle();
    }

    @Override
    public String getFilenameHint() {
        return params.getFilenameHint();
    }

    @Override
    public Intent createIntent() {
        return params.createIntent();
    }
}
