package risk;

import android.text.TextUtils;

import com.weltetia.app.mall.bundle.jdrhsdk.api.RallaViaHandleError;
import com.weltetia.app.mall.bundle.jdrhsdk.interaction.InteractionModule;

import app.log.JsonUtils;

import riskconfig.RequestInfo;

/**
 * Singleton that builds diagnostic report tasks from the current request configuration and
 * submits them through {@link RiskRequestClient}.
 */
public final class RiskReporter {
    /**
     * config may be null, and getConfig substitutes an empty RequestInfo in that case.
     */
    public RequestInfo config;

    public static RiskReporter instance;

    /**
     * Returns the current configuration, or an empty one when none is set.
     */
    public final RequestInfo getConfig() {
        RequestInfo requestInfo = this.config;
        // Nothing is stored, so every call made while config is null builds a new RequestInfo.
        return requestInfo == null ? new RequestInfo("") : requestInfo;
    }

    /**
     * Returns the singleton reporter, creating it lazily.
     */
    public static RiskReporter getInstance() {
        // The unlocked read returns an existing instance. Creation is checked again under the
        // class lock, so it happens at most once.
        RiskReporter riskReporter = instance;
        if (riskReporter != null) {
            return riskReporter;
        }
        synchronized (RiskReporter.class) {
            if (instance == null) {
                instance = new RiskReporter();
            }
            riskReporter = instance;
        }
        return riskReporter;
    }

    /**
     * Sends a report with an empty detail string in the "waap" scene.
     */
    public final void reportError(String content) {
        sendReport(content, "", "waap");
    }

    /**
     * Builds a {@link ClearCoreDataTask} from the current session fields and submits a diagnostic report.
     */
    public final void sendReport(String content, String detail, String scene) {
        // Any exception while building or submitting the report is dropped and never reaches the
        // caller.
        try {
            ClearCoreDataTask task = new ClearCoreDataTask();
            task.appId = getConfig().getAppId();
            task.bizId = getConfig().getBizId();
            task.sessionId = getConfig().getSessionId();
            task.detail = detail;
            task.content = content;
            task.scene = scene;
            // EmptyCallback discards the response, so the report is fire-and-forget.
            RiskRequestClient.getInstance().requestSampleCheck(task, new EmptyCallback());
        } catch (Exception unused) {
        }
    }

    /**
     * Posts a failure notification to the callback on the main thread.
     */
    public static void notifyFail(final InteractionModule interactionModule, final RallaViaHandleError error) {
        // onFail runs later on the main thread, not before notifyFail returns.
        JsonUtils.getMainHandler().post(new Runnable() {
            @Override
            public final void run() {
                interactionModule.onFail(error);
            }
        });
    }

    /**
     * Builds a {@link ClearCoreDataTask} from the current session fields and the event details and submits it as an invoke log.
     */
    public final void sendEvent(String eventId, String bizId, String params) {
        // Every event is sent with logType "605".
        String logType = "605";
        RiskRequestClient client = RiskRequestClient.getInstance();
        // The config is read before the try, so exceptions from getInstance or getConfig propagate
        // to the caller. Only building and sending the task are guarded.
        String version = getConfig().getVersion();
        String appId = getConfig().getAppId();
        String sessionId = getConfig().getSessionId();
        String scene = getConfig().getScene();
        try {
            ClearCoreDataTask task = new ClearCoreDataTask();
            task.type = 0;
            // Every field is normalized so that null becomes "", and the task never carries a null
            // string.
            task.eventId = TextUtils.isEmpty(eventId) ? "" : eventId;
            task.bizId = TextUtils.isEmpty(bizId) ? "" : bizId;
            task.version = TextUtils.isEmpty(version) ? "" : version;
            String extraInfo = "";
            task.extraInfo = TextUtils.isEmpty(extraInfo) ? "" : extraInfo;
            task.appId = TextUtils.isEmpty(appId) ? "" : appId;
            task.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
            task.scene = TextUtils.isEmpty(scene) ? "" : scene;
            task.params = TextUtils.isEmpty(params) ? "" : params;
            task.logType = TextUtils.isEmpty(logType) ? "" : logType;
            client.sendInvokeLog(task, new NoopCallback());
        } catch (Exception unused) {
        }
    }
}
