package app.aura;

import com.weltetia.aura.sdk.update.config.IDownloader;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's downloader for plugin bundle updates; AuraUpdateInitializer gives it its task map
 * before handing it to the update SDK.
 */
public final class BundleDownloader implements IDownloader {
    public ConcurrentHashMap<String, Object> tasks;
}
