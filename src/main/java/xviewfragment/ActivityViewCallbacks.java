/*
 * Forwards the fragment manager's resume, pause and view-destroyed events for one activity to
 * whatever FragmentLifecycleCallback the shared ActivityViewState holds when each event arrives;
 * while it holds none, the event is dropped.
 */
package xviewfragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.cashier5.ActivityViewState;

import com.weltetia.common.XView2.lifecycle.fragment.FragmentLifecycleCallback;

/**
 * Watches the fragments of one activity for XView 2.0 and hands their resume, pause and view
 * destruction to the state's callback.
 */
public final class ActivityViewCallbacks extends FragmentManager.FragmentLifecycleCallbacks {
    /**
     * The callback is read from this state on every event, not captured at construction, so a
     * callback set or cleared later takes effect on the next event.
     */
    private final ActivityViewState state;

    public ActivityViewCallbacks(ActivityViewState state) {
        this.state = state;
    }

    @Override
    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        // Copied into a local once, so the null check and the call both use the same value even if
        // the field changes in between.
        FragmentLifecycleCallback callback = state.callback;
        if (callback != null) {
            callback.onFragmentResumed(f);
        }
    }

    @Override
    public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
        FragmentLifecycleCallback callback = state.callback;
        if (callback != null) {
            callback.onFragmentPaused(f);
        }
    }

    @Override
    public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        FragmentLifecycleCallback callback = state.callback;
        if (callback != null) {
            callback.onFragmentViewDestroyed(f);
        }
    }
}
