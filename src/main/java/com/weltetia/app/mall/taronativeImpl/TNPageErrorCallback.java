/*
 * Error-page callback for TNPageActivity. Retry reloads the template and finish closes the
 * activity, both posted through runOnUiThread so they run on the UI thread whichever thread calls
 * them.
 */
package com.weltetia.app.mall.taronativeImpl;

import com.weltetia.common.tn.container.IPageErrorUICallback;

public final class TNPageErrorCallback implements IPageErrorUICallback {

    public final TNPageActivity activity;

    public TNPageErrorCallback(TNPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void retry() {
        activity.runOnUiThread(() -> activity.loadTemplate());
    }

    @Override
    public void finish() {
        activity.runOnUiThread(activity::finish);
    }
}
