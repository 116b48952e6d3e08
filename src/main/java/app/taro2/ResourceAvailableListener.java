package app.taro2;

import com.zenvevik.api.binding.TaroBundleManagerBinding;

/**
 * The answer of the request for which resources are available: handled as {@link GroupResourceListener} handles its own.
 */
public class ResourceAvailableListener extends GroupResourceListener {

    public ResourceAvailableListener(TaroBundleManagerBinding.UniversalCallback callback) {
        super(callback);
    }
}
