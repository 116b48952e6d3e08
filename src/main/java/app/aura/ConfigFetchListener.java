/*
 * Handles the end of a config fetch request. A parsed response has its "code" field reported
 * through ConfigFetcher.notifyStatus when the fetcher's listener is enabled. Only a code of "0"
 * passes the JSON to the callback and then to the fetcher's listener. Transport errors go to the
 * callback first, then to status reporting, and exceptions while handling a response become
 * callback.onError.
 */
package app.aura;

import android.text.TextUtils;

import com.weltetia.app.mall.bundle.mobileConfig.net.IConfigFetcherCallBack;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.utils.JSONObjectProxy;
import com.weltetia.sdk.oklog.OKLog;

import configreport.ConfigListener;

public final class ConfigFetchListener implements HttpGroup.OnCommonListener {

    public final ConfigFetcher fetcher;
    public final IConfigFetcherCallBack callback;

    public ConfigFetchListener(final ConfigFetcher fetcher, final IConfigFetcherCallBack callback) {
        this.fetcher = fetcher;
        this.callback = callback;
    }

    // =========================================================================
    // HttpGroup.OnCommonListener implementation
    // =========================================================================

    @Override
    public final void onEnd(HttpResponse httpResponse) {
        final IConfigFetcherCallBack callback = this.callback;
        final ConfigFetcher fetcher = this.fetcher;

        // A null response returns silently, so neither the callback nor status reporting hears
        // about it.
        if (httpResponse == null) return;

        try {
            final JSONObjectProxy json = httpResponse.getJSONObject();
            if (json == null) return;

            final String resultCode = json.optString("code");
            final ConfigListener mtaListener = fetcher.listener;
            if (mtaListener != null && mtaListener.isEnabled()) {
                // Status is reported before the code check, so failing codes such as "1" are still
                // recorded.
                ConfigFetcher.notifyStatus(fetcher, resultCode);
            }
            if (!TextUtils.equals(resultCode, "0")) return;

            if (callback != null) {
                callback.onSuccess(json);
            }

            // onFetched runs whenever the listener exists, even if isEnabled is false, unlike the
            // status report above.
            final ConfigListener fetchListener = fetcher.listener;
            if (fetchListener != null) {
                fetchListener.onFetched(json);
            }
        } catch (Exception e) {
            if (OKLog.D) {
                e.printStackTrace();
            }

            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    @Override
    public final void onError(HttpError error) {
        final IConfigFetcherCallBack callback = this.callback;
        // The callback is told before the listener check, so it hears every error even when
        // reporting is disabled.
        if (callback != null) {
            callback.onError(error);
        }

        final ConfigFetcher fetcher = this.fetcher;
        final ConfigListener mtaListener = fetcher.listener;
        if (mtaListener == null || !mtaListener.isEnabled()) return;

        // The JSON code is used only for HTTP 200 errors; for example, a 500 response or a null
        // error reports null instead.
        if (error == null || 200 != error.getResponseCode()) {
            ConfigFetcher.notifyStatus(fetcher, null);
            return;
        }
        final String code = String.valueOf(error.getJsonCode());
        ConfigFetcher.notifyStatus(fetcher, code);
    }

    /**
     * No setup is needed before the request starts, so this is left empty.
     */
    @Override
    public final void onReady(HttpGroup.HttpSettingParams httpSettingParams) {
    }
}
