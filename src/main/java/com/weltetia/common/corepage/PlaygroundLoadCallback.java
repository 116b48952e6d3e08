/*
 * Load callback for the playground card. On failure it posts a PlaygroundLoadErrorToast, built
 * from the ErrorInfo and the value 2, to the activity's UI thread. On success it posts a
 * ConfigUpdateTask in mode 0, which does nothing.
 */
package com.weltetia.common.corepage;

import androidx.annotation.NonNull;

import com.jd.taronative.api.interfaces.LoadCallback;

public final class PlaygroundLoadCallback implements LoadCallback {
    public final JDTnPlaygroundActivity activity;

    public PlaygroundLoadCallback(JDTnPlaygroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFail(@NonNull ErrorInfo errorInfo) {
        activity.runOnUiThread(new androidx.lifecycle.PlaygroundLoadErrorToast(errorInfo, 2));
    }

    @Override
    public final void onSuccess() {
        activity.runOnUiThread(new ConfigUpdateTask(0));
    }
}
