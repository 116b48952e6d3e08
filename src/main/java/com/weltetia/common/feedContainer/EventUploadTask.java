/*
 * Runs one of two deferred jobs picked by an integer tag: type 0 scrolls a page container to the
 * top, and every other type uploads one log event. The upload filters the event against the
 * current log config, turns it into JSON, encrypts it, wraps it in a body and posts it
 * asynchronously with OkHttp. When the session asks for it, the event is also reported to
 * DraBuryManager with a flat map of session and extra params. A step that yields null ends the
 * chain quietly, so a failed encryption means nothing is sent.
 */
package com.weltetia.common.feedContainer;

import android.content.Context;
import android.text.TextUtils;

import app.log.BuryThreads;
import app.log.CryptoHolder;
import app.log.CryptoManager;
import app.log.EncryptedBody;
import app.log.EventBuilder;
import app.log.EventPayload;
import app.log.HttpClientHolder;
import app.log.JsonUtils;
import app.log.TraceConfig;
import app.log.TraceSession;
import app.log.ReportCallback;
import app.bridge.CashierReporter;

import com.google.gson.JsonPrimitive;
import com.branorio.mpaas.dra.DraBuryManager;
import com.branorio.trace.context.UpdateDraContext;
import com.wangyin.platform.CryptoUtils;

import java.lang.ref.Reference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 上报事件日志
 */
public final class EventUploadTask implements Runnable {
    public final Object target;
    /**
     * Type 0 selects the scroll job; any other value casts the target to EventBuilder and uploads.
     */
    public final int type;

    public EventUploadTask(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public void run() {
        switch (type) {
            // JDFeedPageContainer
            case 0: {
                JDFeedPageContainer pageContainer = (JDFeedPageContainer) target;
                pageContainer.scrollToTop();
                break;
            }
            // EventBuilder
            default: {
                EventBuilder builder = (EventBuilder) target;
                TraceConfig config = builder.sessionInfo.deviceInfo.networkInfo;
                CashierReporter callback = new CashierReporter();
                // Any upload mode other than 0 or 1 always passes; for mode 0, an event at level 3
                // against a configured level of 2 is sent, while one at level 1 is dropped.
                int reportType = builder.uploadMode;
                // type 0 needs logging enabled and a high enough level, type 1 needs sampling enabled
                if (reportType == 0
                        ? config.logConfig.isNeedLog() && builder.logLevel >= config.logConfig.getLogLevel()
                        : reportType != 1 || config.logConfig.isNeedLogSample()) {
                    String json = JsonUtils.toJson(new EventPayload(builder));
                    Context context = null;
                    EncryptedBody body;
                    if (json != null) {
                        CryptoManager cryptoManager = CryptoHolder.instance;
                        // initCrypto runs on every upload before cryptoUtils is read; if the
                        // utility is still null, or the JSON is empty, no body is built and
                        // nothing is sent.
                        cryptoManager.initCrypto();
                        CryptoUtils cryptoUtils = cryptoManager.cryptoUtils;
                        String data;
                        if (cryptoUtils != null && !TextUtils.isEmpty(json)) {
                            try {
                                // The payload is encrypted together with the current time in
                                // milliseconds, and stripPrefix trims the result; any Throwable
                                // from encryption drops the event instead of escaping run().
                                data = CryptoManager.stripPrefix(
                                        cryptoUtils.encodeDataToServer(json, System.currentTimeMillis()));
                            } catch (Throwable e) {
                                e.printStackTrace();
                                data = null;
                            }
                        } else {
                            data = null;
                        }
                        if (data != null) {
                            body = new EncryptedBody(data);
                        } else {
                            body = null;
                        }
                    } else {
                        body = null;
                    }
                    if (null != body) {
                        TraceSession sessionInfo = builder.sessionInfo;
                        // A session whose HOST_TAG_KEY param equals "1" goes to the beta
                        // collector, and any other session goes to the production one; both use
                        // the /event/newWrite path.
                        String url = (sessionInfo != null
                                && TextUtils.equals("1", sessionInfo.paramMap.getString("HOST_TAG_KEY"))
                                ? "http://collector-beta.example" : "https://collector.example")
                                .concat("/event/newWrite");
                        String bodyJson = JsonUtils.toJson(body);
                        Request.Builder requestBuilder;
                        // If the body cannot be serialized, the request is built with no POST
                        // body, which OkHttp's builder sends as a GET.
                        if (bodyJson == null) {
                            requestBuilder = new Request.Builder().url(url).header("version", "1.0.0");
                        } else {
                            RequestBody requestBody = RequestBody.create(TraceConfig.MEDIA_TYPE_JSON, bodyJson);
                            requestBuilder = new Request.Builder().url(url).header("version", "1.0.0").post(requestBody);
                        }
                        Request request = requestBuilder.build();
                        if (request != null) {
                            OkHttpClient client = HttpClientHolder.clientHolder.getClient();
                            if (client != null) {
                                try {
                                    // enqueue returns at once and reports the result through a
                                    // ReportCallback that wraps the cashier reporter; only
                                    // OutOfMemoryError is caught here.
                                    client.newCall(request).enqueue(new ReportCallback(callback));
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                }
                            }
                            // The DRA report runs after the upload is queued, whether or not a
                            // client existed, and it needs both isUpdateDra and a non-empty biz
                            // type for the event's log level.
                            UpdateDraContext draContext = sessionInfo.updateDraContext;
                            if (draContext != null && draContext.isUpdateDra()) {
                                String bizType = draContext.getBizType(builder.logLevel);
                                if (!TextUtils.isEmpty(bizType)) {
                                    ConcurrentHashMap params = sessionInfo.paramMap.params;
                                    // The fixed session fields are written first, then the session
                                    // params, then the builder's extra params, so a later key with
                                    // the same name overwrites an earlier one; null values are
                                    // skipped, and values are read as strings through a
                                    // JsonPrimitive cast.
                                    HashMap extMap = new HashMap<>();
                                    extMap.put("uuid", sessionInfo.uuid);
                                    extMap.put("payParam", sessionInfo.payParam);
                                    extMap.put("appId", sessionInfo.appId);
                                    extMap.put("sessionKey", sessionInfo.sessionKey);
                                    extMap.put("appSource", sessionInfo.appSource);
                                    extMap.put("ptKey", sessionInfo.ptKey);
                                    extMap.put("pin", sessionInfo.pin);
                                    for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                                        if (entry != null && entry.getValue() != null) {
                                            extMap.put(entry.getKey(),
                                                    ((JsonPrimitive) entry.getValue()).getAsString());
                                        }
                                    }
                                    for (Map.Entry entry : builder.extraParams.params.entrySet()) {
                                        if (entry != null && entry.getValue() != null) {
                                            extMap.put(entry.getKey(),
                                                    ((JsonPrimitive) entry.getValue()).getAsString());
                                        }
                                    }
                                    HashMap<String, String> buryParams = new HashMap<>();
                                    buryParams.put("jdpay_diggerExt", JsonUtils.toJson(extMap));
                                    // The bury threads are started before activityRef is read; the
                                    // activity it holds, if any, is the context passed to
                                    // upDraBury, and otherwise null is passed.
                                    BuryThreads.startThreads();
                                    Reference contextRef = BuryThreads.activityRef;
                                    DraBuryManager.upDraBury(contextRef != null ? (Context) contextRef.get() : context,
                                            bizType, builder.buildEventId(), builder.eventContent, buryParams);
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
    }
}
