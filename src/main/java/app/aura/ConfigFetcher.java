/*
 * Requests the remote config over HTTP and reports the outcome twice, first to the optional
 * ConfigListener and then to the fetch's callback. fetch builds a POST "basicConfig" request to
 * the gateway host carrying the app and user ids, then queues it on the shared async pool, so the
 * answer arrives later in the anonymous listener. onEnd parses the body as a JSON object. A parse
 * failure and an HTTP error both go through onFailed, so the listener and the callback hear any
 * failure the same way.
 */
package app.aura;

import com.weltetia.app.mall.bundle.mobileConfig.net.ConfigRequestParams;
import com.weltetia.app.mall.bundle.mobileConfig.net.IConfigFetcher;
import com.weltetia.app.mall.bundle.mobileConfig.net.IConfigFetcherCallBack;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.jdsdk.config.Configuration;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;

import org.json.JSONObject;

import configsupport.ConfigListener;

/**
 * Fetches the remote config document through the gateway ("basicConfig" with the app id and user) and hands
 * the answer to the config store; the listener hears whether the request went through.
 */
public final class ConfigFetcher implements IConfigFetcher {
    public final ConfigListener listener;

    public ConfigFetcher(ConfigListener listener) {
        this.listener = listener;
    }

    @Override
    public void fetch(ConfigRequestParams requestParams, final IConfigFetcherCallBack callBack) {
        // Without params there is nothing to send, so only the callback hears the error and the
        // listener is not told.
        if (requestParams == null) {
            if (callBack != null) {
                callBack.onError(new IllegalArgumentException("requestParams is null"));
            }
            return;
        }
        HttpSetting setting = new HttpSetting();
        setting.setFunctionId("basicConfig");
        setting.setHost(Configuration.getNgwHost());
        setting.putJsonParam("appId", requestParams.appId);
        setting.putJsonParam("userId", requestParams.userId);
        setting.setPost(true);
        setting.setListener(new HttpGroup.OnCommonListener() {
            @Override
            public void onEnd(HttpResponse response) {
                // A null response or null body is not treated as an error; onSuccess then receives
                // a null result.
                JSONObject result = null;
                try {
                    String text = response == null ? null : response.getString();
                    result = text == null ? null : new JSONObject(text);
                } catch (Exception e) {
                    // The return keeps a body that failed to parse from also being reported as a
                    // success.
                    onFailed(e);
                    return;
                }
                if (listener != null) {
                    listener.onRequestResult(true, "basicConfig");
                }
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(HttpError error) {
                onFailed(new RuntimeException(String.valueOf(error)));
            }

            @Override
            public void onReady(HttpGroup.HttpSettingParams params) {
            }

            private void onFailed(Throwable error) {
                if (listener != null) {
                    listener.onRequestResult(false, String.valueOf(error));
                }
                if (callBack != null) {
                    callBack.onError(error);
                }
            }
        });
        // The request is only queued here, so fetch returns before any callback fires.
        HttpGroupUtils.getHttpGroupaAsynPool().add(setting);
    }
}
