/*
 * Connects a layer's page container to the host activity's lifecycle. The constructor looks the
 * layer up by id in the shared registry. The stop, back and configuration callbacks each act on
 * the page container only while the field holds one.
 */
package app.evnelor;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.jd.silk.api.ITNPageContainer;
import com.jd.silk.api.TNPageContainer;
import com.jd.silk.view.layer.IEvneLorControl;

import java.lang.ref.WeakReference;

public final class EvneLorController implements IEvneLorControl {
    public final ViewGroup container;
    public TNPageContainer pageContainer;
    /**
     * Held weakly so this controller does not keep the activity from being garbage-collected.
     */
    public final WeakReference<Activity> activityRef;
    public final int layerId;

    public EvneLorController(FragmentActivity activity, int layerId, ViewGroup evneLorContainer) {
        this.layerId = layerId;
        this.container = evneLorContainer;
        this.activityRef = new WeakReference<>(activity);
        EvneLor layer = null;
        // Negative ids skip the registry lookup, and SparseArray.get returns null for an absent
        // id, so layer stays null in both cases.
        if (layerId >= 0) {
            layer = EvneLorRegistry.layers.get(layerId);
        }
        if (layer != null) {
            this.pageContainer = null;
        }
    }

    /** The layer's page is hidden while its activity is stopped. */
    public void onStop() {
        if (pageContainer != null) {
            pageContainer.triggerLifecycle(ITNPageContainer.LifecycleEvent.PAGE_ON_HIDE);
        }
    }

    /** Back closes the layer, so its page is released. */
    public void onBackPressed() {
        if (pageContainer != null) {
            pageContainer.destroy();
            // Clearing the field turns later onStop and onConfigurationChanged calls into no-ops
            // instead of calls on a destroyed container.
            pageContainer = null;
        }
    }

    /** A new configuration (size, orientation) lays the page out again. */
    public void onConfigurationChanged(Configuration newConfig) {
        if (pageContainer != null) {
            pageContainer.refreshWithoutBuild();
        }
    }
}
