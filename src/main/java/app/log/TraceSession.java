/*
 * Mutable per-session tracing state: the device snapshot, identifiers, page and user details, log
 * levels, and maps of page records, attributes and parameters. The session id is either the one
 * given or, when that is null or empty, a random UUID, and it never changes for the object's life.
 */
package app.log;

import android.text.TextUtils;

import com.branorio.trace.ParamMap;
import com.branorio.trace.context.UpdateDraContext;
import com.weltetia.common.widget.NavigatorImageListener;

import java.util.HashMap;
import java.util.UUID;

public final class TraceSession {
    /**
     * Level that ReportTask passes to the degrade strategy's needDegrade check.
     */
    public int sessionLevel;
    public String channel;
    public String extraInfo;
    public String defaultPageId;
    public String pageName;
    public String referrer;
    public String sourceTag;
    public UpdateDraContext updateDraContext;
    public String traceTag;
    public String userId;
    public String versionName;
    public NavigatorImageListener eventAspect;
    public String sessionKey;
    public String appSource;
    public String defaultPrefix;
    public String defaultSuffix;
    public String uuid;
    public String payParam;
    public String appId;
    public String ptKey;
    public String pin;
    /**
     * Open page records keyed by the page object's hashCode().
     */
    public final HashMap pageRecords = new HashMap<>();
    public final HashMap attributes = new HashMap<>();
    public final ParamMap paramMap = new ParamMap(64);
    /**
     * Fallback level that ReportTask uses when an event's override is -1; it starts at 0.
     */
    public int logLevel = 0;
    public final DeviceInfo2 deviceInfo;
    public final String sessionId;

    public TraceSession(DeviceInfo2 deviceInfo2, String sessionId) {
        this.deviceInfo = deviceInfo2;
        if (TextUtils.isEmpty(sessionId)) {
            this.sessionId = UUID.randomUUID().toString();
        } else {
            this.sessionId = sessionId;
        }
    }
}
