package presenter;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.jd.jdlite.lib.home.view.xview.BabelXViewFloatingLayer;

/**
 * The home page's float layers: holds the XView layer shown over the page (it follows the page's
 * view lifecycle) and what to do when a layer asks for the page to refresh.
 */
public class BabelFloatPresenter {
    public final Fragment fragment;
    public final LifecycleOwner lifecycleOwner;
    public BabelXViewFloatingLayer xViewFloatingLayer;
    public BabelXViewFloatingLayer.OnXViewRequestListener refreshActivityListener;

    public BabelFloatPresenter(Fragment fragment) {
        this.fragment = fragment;
        this.lifecycleOwner = fragment;
    }
}
