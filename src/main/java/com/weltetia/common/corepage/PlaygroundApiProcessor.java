/*
 * API processor registered under "tnc" on the page container. For the "closePage" action it
 * finishes the playground activity on the UI thread of the activity held by the supplied weak
 * reference. Every other action does nothing, and every call returns null.
 */
package com.weltetia.common.corepage;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.taronative.api.interfaces.view.TNExternalApi;
import com.jd.taronative.api.interfaces.view.WithTNApiProcessor;

import java.lang.ref.WeakReference;

public final class PlaygroundApiProcessor extends WithTNApiProcessor {
    public final JDTnPlaygroundActivity activity;

    public PlaygroundApiProcessor(JDTnPlaygroundActivity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public final Object executeWithTNApi(@Nullable final WeakReference<Activity> weakReference, @NonNull TNExternalApi tnApi, @NonNull final String action, final @Nullable Object[] objects) {
        // Nothing is posted when the reference is null or already cleared; the action name is
        // checked only inside the posted task.
        if (weakReference != null && weakReference.get() != null) {
            weakReference.get().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if ("closePage".equals(action)) {
                        int flag = JDTnPlaygroundActivity.DEFAULT_FLAG;
                        activity.finish();
                    }
                }
            });
        }
        return null;
    }
}
