/*
 * Builds the JSON upload body for one EventBuilder. commonMap gathers device, app, session and
 * login fields plus the session's extra params, and eventList holds the main event followed by
 * derived extra events. Extra events come from the builder's extraEventIds, wrapped in the list
 * prefix and suffix. One more extra event is added when the event id lacks the session's default
 * prefix or suffix, with that prefix or suffix applied. Each extra event carries only id, type,
 * time and the builder's extra params.
 */
package app.log;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.branorio.bury.proguard.SerializerFieldsKeep;
import com.branorio.trace.ParamMap;

import java.util.ArrayList;
import java.util.List;

@SerializerFieldsKeep
public class EventPayload {

    private JsonObject commonMap = new JsonObject();

    private List<JsonObject> eventList = new ArrayList();

    private long timestamp = System.currentTimeMillis();

    private String version = "1";

    public EventPayload(EventBuilder builder) {

        this.commonMap.addProperty("logLevel", (Number) builder.logLevel);
        this.commonMap.addProperty("uploadMode", (Number) builder.uploadMode);
        TraceSession session = builder.sessionInfo;
        DeviceInfo2 deviceInfo = session.deviceInfo;
        this.commonMap.addProperty("os", "Android");
        this.commonMap.addProperty("osVersion", deviceInfo.osVersion);
        this.commonMap.addProperty("deviceName", deviceInfo.deviceName);
        this.commonMap.addProperty("rootState", deviceInfo.rootStatus);
        this.commonMap.addProperty("proxyState", deviceInfo.proxyStatus);
        this.commonMap.addProperty("appName", deviceInfo.appName);
        this.commonMap.addProperty("appVersion", deviceInfo.appVersion);
        this.commonMap.addProperty("appBuild", deviceInfo.appBuild);
        this.commonMap.addProperty("sdkName", deviceInfo.sdkName);
        this.commonMap.addProperty("sdkVersion", deviceInfo.sdkVersion);
        this.commonMap.addProperty("uuid", session.sessionId);
        this.commonMap.addProperty("payParam", session.payParam);
        this.commonMap.addProperty("appId", session.appId);
        this.commonMap.addProperty("sessionKey", session.sessionKey);
        this.commonMap.addProperty("appSource", session.appSource);
        this.commonMap.addProperty("ptKey", session.ptKey);
        this.commonMap.addProperty("pin", session.pin);
        ParamMap sessionParams = session.paramMap;
        // Session params are added after the fixed keys, so a param with the same name replaces
        // the fixed value.
        JsonUtils.addAllProperties(this.commonMap, sessionParams.params);
        JsonObject event = new JsonObject();
        String pageId;
        // The fallback goes to pagePrefix from the event key and then to the session default;
        // unlike buildPageId, it never joins the id with the key.
        if (!TextUtils.isEmpty(builder.pageId)) {
            pageId = builder.pageId;
        } else {
            pageId = !TextUtils.isEmpty(builder.pagePrefix) ? builder.pagePrefix : (!TextUtils.isEmpty(session.defaultPageId) ? session.defaultPageId : null);
        }
        event.addProperty("pageId", pageId);
        event.addProperty("eventId", builder.buildEventId());
        event.addProperty("eventType", builder.eventType);
        event.addProperty("eventContent", builder.eventContent);
        long eventTime = builder.eventTime;
        event.addProperty("eventTime", eventTime);
        event.addProperty("eventTimeFmt", builder.eventTimeFmt);
        Throwable throwable = builder.throwable;
        if (throwable != null) {
            // Log.getStackTraceString can return an empty string, in which case
            // throwable.toString() is used instead.
            String stackTrace = Log.getStackTraceString(throwable);
            event.addProperty("exception", TextUtils.isEmpty(stackTrace) ? throwable.toString() : stackTrace);
        }
        ParamMap pm = builder.extraParams;
        // Extra params go last, so they overwrite any event field of the same name, such as
        // eventType.
        JsonUtils.addAllProperties(event, pm.params);
        this.eventList.add(event);
        ArrayList<String> extraEventList = new ArrayList();

        // Null or empty ids are skipped. The prefix and suffix are added only when missing; for
        // example, "buy" with listPrefix "p_" becomes "p_buy", while "p_buy" stays unchanged.
        for (String extraEventId : (ArrayList<String>) builder.extraEventIds) {
            if (extraEventId != null && !extraEventId.isEmpty()) {
                StringBuilder builder$iv = new StringBuilder();

                if (!TextUtils.isEmpty(builder.listPrefix) && !extraEventId.startsWith(builder.listPrefix)) {
                    builder$iv.append(builder.listPrefix);
                }

                builder$iv.append(extraEventId);

                if (!TextUtils.isEmpty(builder.listSuffix) && !extraEventId.endsWith(builder.listSuffix)) {
                    builder$iv.append(builder.listSuffix);
                }

                extraEventList.add(builder$iv.toString());
            }
        }

        // Called again and yields the same id as the main event.
        String eid = builder.buildEventId();
        if (eid != null && !eid.isEmpty()) {
            // Each flag is true when nothing needs adding, because the default is empty or already
            // present. For example, id "buy" with defaultPrefix "app_" and an empty suffix yields
            // "app_buy".
            boolean modPrefix = TextUtils.isEmpty(builder.defaultPrefix) || eid.startsWith(builder.defaultPrefix);
            boolean modSuffix = TextUtils.isEmpty(builder.defaultSuffix) || eid.endsWith(builder.defaultSuffix);

            if (!modPrefix || !modSuffix) {
                StringBuilder builder$iv = new StringBuilder();
                if (!modPrefix) {
                    builder$iv.append(builder.defaultPrefix);
                }

                builder$iv.append(eid);
                if (!modSuffix) {
                    builder$iv.append(builder.defaultSuffix);
                }

                String newEid = builder$iv.toString();
                // Skipped when the wrapped id already came from the list, so no duplicate extra
                // event is emitted.
                if (!extraEventList.contains(newEid)) {
                    extraEventList.add(newEid);
                }
            }
        }

        // Extra events leave out pageId, eventContent, the formatted time and the exception.
        for (String extraEventId : extraEventList) {
            JsonObject extraEvent = new JsonObject();
            extraEvent.addProperty("eventId", extraEventId);
            extraEvent.addProperty("eventType", builder.eventType);
            extraEvent.addProperty("eventTime", eventTime);
            JsonUtils.addAllProperties(extraEvent, pm.params);
            this.eventList.add(extraEvent);
        }

    }
}
