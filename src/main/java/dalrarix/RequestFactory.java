/*
 * Creates HttpRequest2 instances from a client config and a RequestConfig. All requests from one
 * factory share a single RetryState, so repeated decryption failures turn encryption off for later
 * requests. RequestBuilder collects the settings and requires an application context before it
 * builds the factory. buildRequest also initializes BaseInfo when needed, because buildParams
 * reads device information from it.
 */
package dalrarix;

import android.text.TextUtils;

import com.weltetia.lib.lightlog.AbstractLogger;
import com.weltetia.lib.lightlog.Logger;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.util.HashMap;

import encryption.RetryState;

import app.http2.HttpSupport;

public final class RequestFactory {
    public final app.http2.RequestConfig client;
    public final RequestConfig config;
    public final RetryState encryptor;

    public RequestFactory(app.http2.RequestConfig client, RequestConfig config) {
        this.client = client;
        this.config = config;
        // Created once per factory, so the failure count persists across every request it builds.
        this.encryptor = new RetryState(config);
    }

    public final HttpRequest2 buildRequest() {
        RequestConfig config = this.config;

        if (config.logger == null) {
            config.logger = new Logger();
        }
        final AbstractLogger logger = config.logger;

        if (!BaseInfo.isInitialized()) {
            logger.e("init BaseInfo by DalraRixToolkit");
            // Uses the static application context, which RequestBuilder.build checks is set.
            BaseInfo.init(HttpSupport.application);
        }

        if (config.logger == null) {
            config.logger = new Logger();
        }
        Logger logger_2 = config.logger;
        HttpRequest2 request = new HttpRequest2();
        request.client = client;
        request.logger = logger_2;
        request.headers = new HashMap<>();
        request.headers.put("Accept-Encoding", "gzip");
        // A non-empty baseUrl takes priority. Otherwise the production flag chooses between the
        // two fixed endpoints.
        request.url = !TextUtils.isEmpty(config.baseUrl) ? config.baseUrl : config.production ? "https://api.m.jd.com/api" : "https://beta-api.m.jd.com/api";

        request.encryptor = encryptor;
        // Failure counts 0, 1 and 2 give an encrypted request, and from 3 on requests go out as
        // plain form.
        request.encrypt = encryptor.failCount < 3;
        request.appId = config.appId;
        request.secret = config.secret;
        request.sdkVersion = config.sdkVersion;
        request.clientType = "android";
        // The same map is shared by reference, so later addCustomParam calls also affect requests
        // that were already built.
        request.customParams = config.customParams;
        return request;
    }

    public static final class RequestBuilder {
        public RequestConfig config;
        public app.http2.RequestConfig.Builder clientBuilder;

        /**
         * config must be set beforehand. The map is created on first use, and a repeated key
         * replaces the earlier value.
         */
        public final void addCustomParam(String key, String value) {
            RequestConfig config = this.config;
            if (config.customParams == null) {
                config.customParams = new HashMap<String, String>();
            }
            config.customParams.put(key, value);
        }

        public final RequestFactory build() {
            app.http2.RequestConfig.Builder clientBuilder = this.clientBuilder;
            // Fails fast with IllegalStateException when the application context is missing,
            // before any config is built.
            if (HttpSupport.application == null) {
                throw new IllegalStateException("must set context!");
            }
            app.http2.RequestConfig client = new app.http2.RequestConfig(clientBuilder);
            RequestConfig config = this.config;
            return new RequestFactory(client, config);
        }
    }
}
