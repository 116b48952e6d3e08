package app.startup;

import com.weltetia.app.mall.init.PreDownloadHelper;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;

/**
 * Takes the reply of the scene pre-download request: its config replaces the cached and stored one. A failed
 * request keeps the config that is stored.
 */
public final class PreDownloadListener implements HttpGroup.OnCommonListener {
    @Override
    public void onEnd(HttpResponse response) {
        if (response != null) {
            PreDownloadHelper.savePreDownloadConfig(response.getFastJsonObject());
        }
    }

    @Override
    public void onError(HttpError error) {
    }

    @Override
    public void onReady(HttpGroup.HttpSettingParams params) {
    }
}
