/*
 * Hands the TaroNative framework its basic services through the IBasicConfig getters, each
 * returning a public field that is assigned from outside, except storage. onInit registers four
 * bridge processors on the TaroNative singleton. It then may start a throttled batch download of
 * templates described by the "dialTesting" A/B data, and records the time of that download in the
 * "tn_dial_testing" preferences. Storage is created only at the end of onInit, so getTNStorage
 * returns null until onInit has run.
 */
package app.storage;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.cashier.AppHelper;
import app.cashier.ShareBridge;
import app.pelrimex.SizeMeasurer;
import app.taro.template.TNPerfImp;
import app.batch.TnTemplateManagerWrap;
import ag.TaroNativeLogger;
import taro.pelrimex.TaroPelriMex;
import strategy.FetchStrategy;

import com.jd.taronative.api.ITNLoadingProvider;
import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.IBasicConfig;
import com.jd.taronative.api.interfaces.IPageTemplateRecorder;
import com.jd.taronative.api.interfaces.ITNAppRouter;
import com.jd.taronative.api.interfaces.ITNReminderProvider;
import com.jd.taronative.api.interfaces.ITNSecretProvider;
import com.jd.taronative.api.interfaces.ITNShareProvider;
import com.jd.taronative.api.interfaces.ITNUrlCoderProvider;
import com.jd.taronative.api.interfaces.pelrimex.IPelriMex;
import com.jd.taronative.api.interfaces.basics.ITNStorage;
import com.jd.taronative.api.interfaces.basics.TrackingLogger;
import com.jd.taronative.api.interfaces.exception.IExceptionHandler;
import com.jd.taronative.api.interfaces.network.INetWorkRequest;
import com.jd.taronative.api.interfaces.predownload.api.IPreDownloadResFetcher;
import com.jd.taronative.api.interfaces.template.ITemplateManager;
import com.jd.taronative.api.interfaces.templatefetcher.ITemplateCacheManager;
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;
import com.jd.taronative.api.interfaces.tnmultilanguage.ITNTransSourceGenerator;
import com.jd.taronative.basic.processors.TNGlobalProcessor;
import com.jd.taronative.basic.processors.ShareProcessor;
import com.jd.taronative.basic.processors.TaroInfoModule;
import com.jd.taronative.basic.processors.NetworkBridgeProcessor;
import com.jd.taronative.basic.sourcemanager.TNTemplateBatchDownloader;
import com.weltetia.app.mall.taronativeImpl.TNLoadingProviderImp;
import com.weltetia.app.mall.taronativeImpl.TaroNetworkImpl;
import com.weltetia.app.mall.taronativeImpl.TNAppRouterImpl;
import com.weltetia.app.mall.taronativeImpl.PreDownloadResFetcherImpl;
import com.weltetia.app.mall.taronativeImpl.TNExceptionReporter;
import com.weltetia.app.mall.taronativeImpl.TNReminderProviderImpl;
import com.weltetia.sdk.jdcrashreport.CrashReportCallbacks;

import java.util.ArrayList;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TaroNativeConfig implements IBasicConfig {
    /**
     * Must be assigned before onInit, which reads A/B data from it and would otherwise throw
     * NullPointerException.
     */
    public TaroPelriMex pelriMex;
    public TNAppRouterImpl appRouter;
    public TaroNetworkImpl networkRequest;
    public PreDownloadResFetcherImpl preDownloadResFetcher;
    public AppHelper secretProvider;
    public TNPerfImp templateManager;
    public TnTemplateManagerWrap templateCacheManager;
    @Nullable
    public IPageTemplateRecorder templateRecorder;
    public TNExceptionReporter exceptionHandler;
    public TaroNativeLogger trackingLogger;

    @Nullable
    public TNLoadingProviderImp loadingProvider;
    @Nullable
    public TNReminderProviderImpl reminderProvider;
    @Nullable
    public CrashReportCallbacks urlCoderProvider;
    @Nullable
    public ShareBridge shareProvider;
    @Nullable
    public SharedPrefsStorage storage;

    @Override
    public IPelriMex getPelriMex() {
        return this.pelriMex;
    }

    @Override
    public ITNAppRouter getAppRouter() {
        return this.appRouter;
    }

    @Override
    public IExceptionHandler getExceptionHandler() {
        return this.exceptionHandler;
    }

    @Override
    public INetWorkRequest getNetworkRequest() {
        return this.networkRequest;
    }

    @Override
    public IPreDownloadResFetcher getPreDownloadResFetcher() {
        return this.preDownloadResFetcher;
    }

    @Override
    public ITNSecretProvider getSecretProvider() {
        return this.secretProvider;
    }

    @Nullable
    @Override
    public ITNLoadingProvider getTNLoadingProvider() {
        return this.loadingProvider;
    }

    @Nullable
    @Override
    public ITNReminderProvider getTNReminderProvider() {
        return this.reminderProvider;
    }

    @Nullable
    @Override
    public ITNShareProvider getTNShareProvider() {
        return this.shareProvider;
    }

    @Nullable
    @Override
    public ITNStorage getTNStorage() {
        return this.storage;
    }

    @Override
    public ITNTransSourceGenerator getTNTransSourceGenerator() {
        // No translation source generator is supplied; this always returns null.
        return null;
    }

    @Nullable
    @Override
    public ITNUrlCoderProvider getTNUrlCoderProvider() {
        return this.urlCoderProvider;
    }

    @Override
    public ITemplateCacheManager getTemplateCacheManager() {
        return this.templateCacheManager;
    }

    @Override
    public ITemplateManager getTemplateManager() {
        return this.templateManager;
    }

    @Nullable
    @Override
    public IPageTemplateRecorder getTemplateRecorder() {
        return this.templateRecorder;
    }

    @Override
    public TrackingLogger getTrackingLogger() {
        return this.trackingLogger;
    }

    @Override
    public void onInit() {
        TaroNative tn = TaroNative.INSTANCE;
        tn.registerBridge("utils", new TaroInfoModule());
        tn.registerBridge("network", new NetworkBridgeProcessor(this));
        tn.registerBridge("", new TNGlobalProcessor());
        tn.registerBridge("share", new ShareProcessor());
        // Dial testing: batch-download the configured templates at most once per delay period
        Map<String, String> dialTesting = this.pelriMex.getABData("dialTesting");
        // getABData can return null when there is no experiment data; then the whole dial-testing
        // block is skipped, but storage is still created below.
        if (dialTesting != null) {
            new androidx.core.graphics.j(8);
            int size = dialTesting.size();
            if (size > 0) {
                SharedPreferences prefs = SizeMeasurer.getPrefs("tn_dial_testing");
                if (prefs != null) {
                    String delayTimeValue = dialTesting.get("delayTime");
                    // Default throttle period of 86,400,000 ms, which is 24 hours. It is kept when
                    // delayTime is missing or is not a valid long, because the parse exception is
                    // swallowed.
                    long delayTime = 86400000;
                    if (!TextUtils.isEmpty(delayTimeValue)) {
                        try {
                            delayTime = Long.parseLong(delayTimeValue);
                        } catch (Exception ignored) {
                        }
                    }
                    String cdnTimeoutValue = dialTesting.get("cdnTimeout");
                    // -1 marks an unset value; it is passed unchanged into FetchStrategy when no
                    // valid number is configured. soaTimeout below follows the same rule.
                    long cdnTimeout = -1;
                    if (!TextUtils.isEmpty(cdnTimeoutValue)) {
                        try {
                            cdnTimeout = Long.parseLong(cdnTimeoutValue);
                        } catch (Exception ignored) {
                        }
                    }
                    String soaTimeoutValue = dialTesting.get("soaTimeout");
                    long soaTimeout = -1;
                    if (!TextUtils.isEmpty(soaTimeoutValue)) {
                        try {
                            soaTimeout = Long.parseLong(soaTimeoutValue);
                        } catch (Exception ignored) {
                        }
                    }
                    String strategy = dialTesting.get("strategy");
                    // A missing or empty strategy falls back to "mix".
                    if (TextUtils.isEmpty(strategy)) {
                        strategy = "mix";
                    }
                    // Boolean.parseBoolean gives true only for "true" in any letter case; a
                    // missing key or any other text gives false.
                    boolean useCache = Boolean.parseBoolean(dialTesting.get("useCache"));
                    long lastTime = prefs.getLong("last_time", 0L);
                    // Runs when no time was ever recorded or when more than delayTime has passed.
                    // Example: last_time 1,000,000, now 87,400,001, delay 86,400,000, elapsed
                    // 86,400,001, so the download runs. An elapsed time exactly equal to the delay
                    // does not.
                    if (lastTime == 0 || System.currentTimeMillis() - lastTime > delayTime) {
                        ArrayList<TNLoadInfo> templates = null;
                        String templatesValue = dialTesting.get("templates");
                        if (!TextUtils.isEmpty(templatesValue)) {
                            try {
                                // The list is created before parsing. A valid but empty array
                                // therefore gives an empty list, which the size check below
                                // rejects. Any parse error falls into the catch, which discards
                                // the partly filled list.
                                templates = new ArrayList<>();
                                JSONArray templateArray = new JSONArray(templatesValue);
                                if (templateArray.length() > 0) {
                                    for (int i = 0; i < templateArray.length(); i++) {
                                        // optJSONObject returns null for elements that are not
                                        // objects, so those entries are skipped rather than
                                        // failing the whole array.
                                        JSONObject templateObject = templateArray.optJSONObject(i);
                                        if (templateObject != null) {
                                            // optString yields an empty string, not null, for a
                                            // missing key, so an object lacking fields is still
                                            // added with empty values.
                                            String templateId = templateObject.optString("templateID");
                                            String fileUrl = templateObject.optString("fileURL");
                                            String fileMd5 = templateObject.optString("");
                                            String module = templateObject.optString("module");
                                            boolean supportLowerVersion = templateObject.optBoolean("supportLowerVersion", false);
                                            TNLoadInfo loadInfo = TNLoadInfo.Companion.create();
                                            loadInfo.templateId(templateId).fileUrl(fileUrl).fileMd5(fileMd5).module(module).supportLowerVersion(Boolean.valueOf(supportLowerVersion));
                                            templates.add(loadInfo);
                                        }
                                    }
                                }
                            } catch (Exception ignored) {
                                templates = null;
                            }
                        }
                        // The overall timeout must parse to a positive number; otherwise the
                        // download is skipped below.
                        String timeoutValue = dialTesting.get("timeout");
                        long timeout = -1;
                        if (!TextUtils.isEmpty(timeoutValue)) {
                            try {
                                timeout = Long.parseLong(timeoutValue);
                            } catch (Exception ignored) {
                            }
                        }
                        // All three conditions are required. When any fails, nothing is downloaded
                        // and last_time is left unchanged, so the next onInit evaluates dial
                        // testing again.
                        if (templates != null && templates.size() > 0 && timeout > 0) {
                            // Collects the parsed settings into one request object for the batch
                            // downloader.
                            FetchStrategy textLayoutParams = new FetchStrategy();
                            textLayoutParams.templates = templates;
                            textLayoutParams.timeout = timeout;
                            textLayoutParams.useCache = useCache;
                            textLayoutParams.strategy = strategy;
                            textLayoutParams.cdnTimeout = cdnTimeout;
                            textLayoutParams.soaTimeout = soaTimeout;
                            TNTemplateBatchDownloader.INSTANCE.downloadTemplates(textLayoutParams, new androidx.collection.DialTestFetchCallback());
                            // last_time is written after downloadTemplates returns, so the
                            // throttle window starts from the request, not from any result later
                            // delivered to the callback. apply() writes to disk asynchronously.
                            prefs.edit().putLong("last_time", System.currentTimeMillis()).apply();
                        }
                    }
                }
            }
        }
        // Created last, so it exists even when dial testing is absent, throttled or skipped.
        this.storage = new SharedPrefsStorage();
    }
}
