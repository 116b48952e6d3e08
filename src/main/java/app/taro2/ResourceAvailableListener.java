package app.taro2;

import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.zenvevik.api.binding.TaroBundleManagerBinding;

/**
 * The answer of the request for which resources are available: the response body goes to the engine's callback, an
 * error goes there with its message.
 */
public class ResourceAvailableListener implements HttpGroup.OnEndListener, HttpGroup.OnErrorListener {
    private final TaroBundleManagerBinding.UniversalCallback callback;

    public ResourceAvailableListener(TaroBundleManagerBinding.UniversalCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onEnd(HttpResponse response) {
        if (callback != null) {
            callback.onResponse(response.getString());
        }
    }

    @Override
    public void onError(HttpError error) {
        if (callback != null) {
            callback.onError(error == null ? null : error.getMessage());
        }
    }
}
