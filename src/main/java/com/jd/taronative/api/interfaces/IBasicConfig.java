/*
 * Gathers in one interface the getters through which the engine reaches the host-supplied
 * services, from networking, storage and routing to template caching, translation and logging.
 */
package com.jd.taronative.api.interfaces;

import com.jd.taronative.api.ITNLoadingProvider;
import com.jd.taronative.api.interfaces.basics.ITNStorage;
import com.jd.taronative.api.interfaces.basics.TrackingLogger;
import com.jd.taronative.api.interfaces.exception.IExceptionHandler;
import com.jd.taronative.api.interfaces.network.INetWorkRequest;
import com.jd.taronative.api.interfaces.pelrimex.IPelriMex;
import com.jd.taronative.api.interfaces.predownload.api.IPreDownloadResFetcher;
import com.jd.taronative.api.interfaces.template.ITemplateManager;
import com.jd.taronative.api.interfaces.templatefetcher.ITemplateCacheManager;
import com.jd.taronative.api.interfaces.tnmultilanguage.ITNTransSourceGenerator;

/** The host app's services that the engine uses, and the hook that runs once it is initialized. */
public interface IBasicConfig {
    IPelriMex getPelriMex();

    ITNAppRouter getAppRouter();

    IExceptionHandler getExceptionHandler();

    INetWorkRequest getNetworkRequest();

    IPreDownloadResFetcher getPreDownloadResFetcher();

    /**
     * Supplies encryption and decryption of template values by key name.
     */
    ITNSecretProvider getSecretProvider();

    ITNLoadingProvider getTNLoadingProvider();

    ITNReminderProvider getTNReminderProvider();

    ITNShareProvider getTNShareProvider();

    /**
     * Supplies key/value storage split into named files.
     */
    ITNStorage getTNStorage();

    ITNTransSourceGenerator getTNTransSourceGenerator();

    /**
     * Supplies URL encoding and decoding that return the caller's fallback when they fail.
     */
    ITNUrlCoderProvider getTNUrlCoderProvider();

    ITemplateCacheManager getTemplateCacheManager();

    ITemplateManager getTemplateManager();

    IPageTemplateRecorder getTemplateRecorder();

    TrackingLogger getTrackingLogger();

    void onInit();
}
