package com.jd.libs.xwin.interfaces;

/** The answer to a page's JS dialog, whichever core runs the page. */
public interface IJsResult {
    void confirm();

    void cancel();

    /** A core's dialog answer as the container's: confirm and cancel hand on to the given calls. */
    static IJsResult of(final Runnable onConfirm, final Runnable onCancel) {
        return new IJsResult() {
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
