/*
 * Decides whether an event should be uploaded, then serializes, encrypts and posts it. With both a
 * degrade strategy and a degrade config, the strategy decides whether to drop the event. Without a
 * strategy, an event whose upload mode is not 2 is dropped when its level is below the configured
 * event level. The payload JSON is encrypted with the GM crypto instance, wrapped in an
 * EncryptedRequest and posted asynchronously, with RiskCallback handling the reply. A null at any
 * step ends the run without sending.
 */
package app.log;

import android.text.TextUtils;

import app.cashier.ShareBridge;
import com.branorio.trace.config.DegradeStrategy;
import com.branorio.trace.config.Event;
import com.wangyin.platform.CryptoUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class ReportTask implements Runnable {
    public final EventBuilder builder;

    public ReportTask(EventBuilder eventBuilder) {
        this.builder = eventBuilder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        EventBuilder eventBuilder = this.builder;
        TraceSession traceSession = eventBuilder.sessionInfo;
        TraceSettings processor = traceSession.deviceInfo.processor;
        ShareBridge shareBridge = new ShareBridge();
        DegradeStrategy degradeStrategy = processor.strategy;
        // A strategy with no degrade config runs neither check, so the event goes straight to
        // upload.
        if (degradeStrategy != null) {
            Object obj = processor.degradeConfig;
            if (obj != null) {
                int sessionLevel = traceSession.sessionLevel;
                int level;
                // An event level of -1 falls back to the session's log level
                Event event = new Event(eventBuilder.buildPageId(), eventBuilder.getEventTypeCode(),
                        (level = eventBuilder.logLevelOverride) != -1 ? level : eventBuilder.sessionInfo.logLevel,
                        eventBuilder.sourceName, eventBuilder.uploadMode);
                if (degradeStrategy.needDegrade(sessionLevel, obj, event)) {
                    return;
                }
            }
        } else if (eventBuilder.uploadMode != 2) {
            // Upload mode 2 skips this filter. Example: override -1, session logLevel 3 and event
            // level 4 give 3 < 4, so the event is dropped; with override 5, 5 >= 4 and it is sent.
            int level = eventBuilder.logLevelOverride;
            if ((level == -1 ? traceSession.logLevel : level) < processor.eventLevel.getEventLevel()) {
                return;
            }
        }
        String payloadJson = JsonUtils.toJson(new ReportPayload(eventBuilder));
        Request request = null;
        EncryptedRequest encryptedRequest;
        if (payloadJson != null) {
            CryptoManager cryptoManager = CryptoHolder.instance;
            // initGmCrypto can leave the field null when no Context is available, which is why the
            // read below is checked.
            cryptoManager.initGmCrypto();
            CryptoUtils gmCryptoUtils = cryptoManager.gmCryptoUtils;
            String encryptedBody;
            if (gmCryptoUtils != null && !TextUtils.isEmpty(payloadJson)) {
                try {
                    // Encrypts with the current time in milliseconds; output without the success
                    // prefix becomes null and stops the upload.
                    encryptedBody = CryptoManager.stripPrefix(gmCryptoUtils.encodeDataToServer_gm(payloadJson, System.currentTimeMillis()));
                } catch (Throwable th) {
                    th.printStackTrace();
                    encryptedBody = null;
                }
            } else {
                encryptedBody = null;
            }
            if (encryptedBody != null) {
                encryptedRequest = new EncryptedRequest(encryptedBody);
            } else {
                encryptedRequest = null;
            }
        } else {
            encryptedRequest = null;
        }
        if (encryptedRequest != null) {
            String requestJson = JsonUtils.toJson(encryptedRequest);
            if (requestJson != null) {
                RequestBody create = RequestBody.create(TraceSettings.MEDIA_TYPE_JSON, requestJson);
                Request.Builder builder = new Request.Builder();
                builder.url("https://report.example/npvuv_en");
                builder.post(create);
                request = builder.build();
            }
            if (request != null) {
                OkHttpClient client = HttpClientHolder.clientHolder.getClient();
                if (client != null) {
                    try {
                        // An OutOfMemoryError while creating or enqueuing the call is printed and
                        // the event is not sent.
                        client.newCall(request).enqueue(new RiskCallback(shareBridge));
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
