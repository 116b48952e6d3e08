package com.jd.taronative.api;

import android.app.Activity;

/** The host app's loading indicator. */
public interface ITNLoadingProvider {
    void showLoading(Activity activity);

    /** Shows the indicator; onTimeout runs if it is still shown after timeoutMs. */
    void showLoading(Activity activity, long timeoutMs, Runnable onTimeout);

    void dismissLoading();
}
