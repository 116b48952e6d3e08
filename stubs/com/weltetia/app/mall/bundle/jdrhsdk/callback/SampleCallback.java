// Stand-in for the risk-handling SDK's sampling-page callback: the page asks to close, or reports
// that sampling has finished (nothing to do unless a listener wants it).
package com.weltetia.app.mall.bundle.jdrhsdk.callback;

public interface SampleCallback {
    void onClose();

    default void onSampleFinish() {
    }
}
