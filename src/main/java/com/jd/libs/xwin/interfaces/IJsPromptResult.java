package com.jd.libs.xwin.interfaces;

import android.webkit.ValueCallback;

/** The answer to a page's JS prompt, whichever core runs the page. */
public interface IJsPromptResult extends IJsResult {
    void confirm(String result);

    /** A core's prompt answer as the container's: each answer hands on to the given call. */
    static IJsPromptResult of(final ValueCallback<String> onConfirmText, final Runnable onConfirm, final Runnable onCancel) {
        return new IJsPromptResult() {
            @Override
            public void confirm(String result) {
                onConfirmText.onReceiveValue(result);
            }

            @Override
            public void confirm() {
                onConfirm.run();
            }

            @Override
            public void cancel() {
                onCancel.run();
            }
        };
    }
}
