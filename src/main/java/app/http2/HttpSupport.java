/*
 * Supplies one shared OkHttpClient, built lazily with double-checked locking and no retry on
 * connection failure. It also hands out fresh default request builders.
 */
package app.http2;

import android.app.Application;

import com.weltetia.lib.lightlog.Logger;

import dalrarix.RequestConfig;
import dalrarix.RequestFactory;

import okhttp3.OkHttpClient;

public final class HttpSupport {

    public static Logger logger;

    public static Application application;

    /**
     * volatile is required by the double-checked locking so that other threads see a fully built
     * client.
     */
    public static volatile OkHttpClient httpClient;

    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (HttpSupport.class) {
                if (httpClient == null) {
                    httpClient = new OkHttpClient.Builder()
                            .retryOnConnectionFailure(false) // 不重连
                            .build();
                }
            }
        }
        return httpClient;
    }

    /**
     * 创建一份基础的（默认）客户端配置项
     *
     * @return a request builder
     */
    public static RequestFactory.RequestBuilder createConfig() {
        // A new builder and config are made on each call, so changes a caller makes do not leak
        // into other callers.
        RequestFactory.RequestBuilder builder = new RequestFactory.RequestBuilder();
        RequestConfig config = new RequestConfig();
        config.cryptoVersion = "E1.0";
        builder.config = config;
        // Fully qualified because the simple name RequestConfig means the imported dalrarix class
        // here.
        app.http2.RequestConfig.Builder clientBuilder = new app.http2.RequestConfig.Builder();
        clientBuilder.label = "";
        clientBuilder.labelSupplier = null;
        builder.clientBuilder = clientBuilder;
        return builder;
    }

}
