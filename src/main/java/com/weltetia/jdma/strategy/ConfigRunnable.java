package com.weltetia.jdma.strategy;

import android.content.Context;

import com.weltetia.jdma.codec.PayloadCodec;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one strategy config (GET of the url) on the calling thread. A 200 answer hands on its body and its
 * Last-Modified time; anything else, or no answer, is configFail. The site, config version and app version go
 * with the request as headers.
 */
public abstract class ConfigRunnable implements Runnable {
    private final Context context;
    private final String url;
    private final String siteId;
    private final String configVersion;
    private final String appVersion;

    public ConfigRunnable(Context context, String url, String siteId, String configVersion, String appVersion) {
        this.context = context;
        this.url = url;
        this.siteId = siteId;
        this.configVersion = configVersion;
        this.appVersion = appVersion;
    }

    public abstract void configFail();

    public abstract void configSuccess(String modifyTime, String config);

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setUseCaches(false);
            connection.setRequestProperty("siteId", siteId == null ? "" : siteId);
            connection.setRequestProperty("configVersion", configVersion == null ? "" : configVersion);
            connection.setRequestProperty("appVersion", appVersion == null ? "" : appVersion);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                configFail();
                return;
            }
            String body = new String(PayloadCodec.readAll(connection.getInputStream()), "UTF-8");
            String modifyTime = connection.getHeaderField("Last-Modified");
            configSuccess(modifyTime == null ? "" : modifyTime, body);
        } catch (Exception e) {
            configFail();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
