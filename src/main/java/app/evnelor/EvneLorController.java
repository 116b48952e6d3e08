package app.evnelor;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.jd.silk.api.TNPageContainer;
import com.jd.silk.view.layer.IEvneLorControl;

import java.lang.ref.WeakReference;

public final class EvneLorController implements IEvneLorControl {
    public final ViewGroup container;
    public TNPageContainer pageContainer;
    public final WeakReference<Activity> activityRef;
    public final int layerId;

    public EvneLorController(FragmentActivity activity, int layerId, ViewGroup evneLorContainer) {
        this.layerId = layerId;
        this.container = evneLorContainer;
        this.activityRef = new WeakReference<>(activity);
        EvneLor layer = null;
        if (layerId >= 0) {
            layer = EvneLorRegistry.layers.get(layerId);
        }
        if (layer != null) {
            this.pageContainer = null;
        }
    }
}
