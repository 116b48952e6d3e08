/*
 * Adapts the pay-complete bundle's request interfaces to the host's HttpSetting and HttpGroup.
 * createHttp hands out a HostHttpSetting, and each of its setters passes straight to the wrapped
 * HttpSetting. setListener wraps the bundle's listener so that it receives plain text, and
 * doRequest queues the setting in an asynchronous request pool.
 */
package http;

import androidx.fragment.app.FragmentActivity;

import com.weltetia.app.mall.bundle.nortenor.protocol.http.HttpListener;
import com.weltetia.app.mall.bundle.nortenor.protocol.http.IHttpConfig;
import com.weltetia.app.mall.bundle.nortenor.protocol.http.IHttpCreator;
import com.weltetia.app.mall.bundle.nortenor.protocol.http.IHttpSetting;
import com.weltetia.common.network.HttpGroupUtils;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpGroup;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;

/** Makes the pay-complete page's requests as the host's gateway requests (HttpSetting). */
public class HttpCreatorImpl implements IHttpCreator {

    @Override
    public IHttpSetting createHttp() {
        // A new holder is made on each call, so two requests never share a setting.
        return new HostHttpSetting();
    }

    /**
     * One gateway request. The listener hears the answer text or, on failure, the error's text;
     * doRequest sends it through the activity's request group when there is an activity.
     */
    static final class HostHttpSetting implements IHttpSetting, IHttpConfig {
        /**
         * Every setter writes here, and this is the object that is finally added to the request
         * pool.
         */
        final HttpSetting setting = new HttpSetting();

        @Override
        public void setFunctionId(String functionId) {
            setting.setFunctionId(functionId);
        }

        @Override
        public void putJsonParam(String key, Object value) {
            setting.putJsonParam(key, value);
        }

        @Override
        public void setEffect(int effect) {
            setting.setEffect(effect);
        }

        @Override
        public void setHost(String host) {
            setting.setHost(host);
        }

        @Override
        public void setNotifyUser(boolean notifyUser) {
            setting.setNotifyUser(notifyUser);
        }

        @Override
        public void setListener(final HttpListener listener) {
            // A null listener clears any listener that was set before.
            if (listener == null) {
                setting.setListener(null);
                return;
            }
            setting.setListener(new HttpGroup.OnCommonListener() {
                @Override
                public void onReady(HttpGroup.HttpSettingParams params) {
                    // The holder itself is given to the listener as its IHttpConfig, so any set-up
                    // done in onReady changes this same HttpSetting.
                    listener.onReady(HostHttpSetting.this);
                }

                @Override
                public void onEnd(HttpResponse response) {
                    // A missing response reaches the listener as null text rather than as an
                    // exception.
                    listener.onEnd(response == null ? null : response.getString());
                }

                @Override
                public void onError(HttpError error) {
                    // The error is passed on as its toString text, or as null when there is no
                    // error object.
                    listener.onError(error == null ? null : error.toString());
                }
            });
        }

        @Override
        public void doRequest() {
            // With no activity, the request goes to the shared asynchronous pool.
            HttpGroupUtils.getHttpGroupaAsynPool().add(setting);
        }

        @Override
        public void doRequest(FragmentActivity activity) {
            // The pool tied to this activity is used instead of the shared one.
            HttpGroupUtils.getHttpGroupaAsynPool(activity).add(setting);
        }
    }
}
