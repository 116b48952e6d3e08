/*
 * Mutable holder that collects one tracking event before it becomes an EventPayload or a
 * ReportPayload. The constructor records the creation time both in milliseconds and as a formatted
 * string, and copies the default id prefix and suffix from the TraceSession. Callers then set
 * fields; setEventKey derives pagePrefix and setSourceName derives sourceName. buildEventId,
 * buildPageId and getEventTypeCode produce the identifiers and the numeric type that the payload
 * constructors read.
 */
package app.log;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.branorio.trace.ParamMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class EventBuilder {

    public String eventKey;

    public String sourceName;

    public final ParamMap extraParams = new ParamMap(8);

    public String defaultPrefix;

    public String defaultSuffix;

    public String eventType = "event";

    public String eventContent;

    /**
     * Copied as-is into EventPayload's commonMap.
     */
    public int logLevel = 0;

    /**
     * A value of -1 means no override; ReportPayload then falls back to the session's logLevel.
     */
    public int logLevelOverride = -1;

    public final TraceSession sessionInfo;

    public String pageId;

    public String pagePrefix;

    public String pageTimestamp;

    public String style;

    public String keyPrefix;

    public String keySuffix;

    public String listPrefix;

    public String listSuffix;

    /**
     * Raw ids of extra events. EventPayload wraps each one in listPrefix and listSuffix and emits
     * one extra event per id.
     */
    public final ArrayList extraEventIds = new ArrayList();

    public Throwable throwable;

    public int uploadMode;

    /**
     * Captured once at construction, so every payload built from this builder shares the same
     * event time.
     */
    public final long eventTime = System.currentTimeMillis();

    public final String eventTimeFmt;

    /**
     * Shared across threads, and SimpleDateFormat is not thread-safe, so the constructor formats
     * inside a synchronized block.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSS",
            Locale.CHINA
    );

    /**
     * A non-empty pageId wins. Otherwise the track source's fully qualified class name is used.
     * When both are missing, sourceName keeps its previous value.
     */
    public final void setSourceName(@Nullable Object trackSource, @Nullable String pageId) {
        if (!TextUtils.isEmpty(pageId)) {
            sourceName = pageId;
        } else {
            if (trackSource != null) {
                Class srcClass = trackSource.getClass();
                sourceName = srcClass.getName();
            }
        }

    }

    public final void setEventKey(String eventKey) {
        if (!TextUtils.isEmpty(eventKey)) {
            // The limit of 2 splits only at the first '|'. For example, "home|banner" sets
            // pagePrefix to "home", but the whole string is still stored as eventKey. A key
            // without '|' leaves pagePrefix unchanged, and empty keys are ignored entirely.
            String[] split = eventKey.split("\\|", 2);
            if (split.length == 2) {
                pagePrefix = split[0];
            }

            this.eventKey = eventKey;
        }
    }

    /**
     * Joins the page id in front of the key only when the key carried no page prefix of its own.
     * For example, eventKey "btn" with pageId "home" gives "home|btn", while "home|btn" is
     * returned unchanged. Returns null for an empty key.
     */
    @Nullable
    public final String buildPageId() {
        if (TextUtils.isEmpty(eventKey)) {
            return null;
        } else {
            String id = null;

            if (TextUtils.isEmpty(pagePrefix)) {
                id = !TextUtils.isEmpty(pageId) ? pageId : (!TextUtils.isEmpty(sessionInfo.defaultPageId) ? sessionInfo.defaultPageId : null);
            }

            if (id != null) {
                StringBuilder builder = new StringBuilder();
                builder.append(id);
                builder.append('|');
                return builder.append((Object) eventKey).toString();
            } else {
                return eventKey;
            }
        }
    }

    /**
     * Without a key, the result falls back to sourceName + "_" + eventType, e.g. "Home_click", or
     * "null_event" when both are unset. With a key, a non-empty keyPrefix and keySuffix wrap it.
     */
    public final String buildEventId() {
        if (TextUtils.isEmpty(eventKey)) {
            return sourceName + "_" + eventType;
        } else {
            StringBuilder b = new StringBuilder();
            if (!TextUtils.isEmpty(keyPrefix)) {
                b.append(keyPrefix);
            }
            b.append(eventKey);
            if (!TextUtils.isEmpty(keySuffix)) {
                b.append(keySuffix);
            }
            return b.toString();
        }
    }

    /**
     * Maps the type in two steps, first to an index and then to the wire code: click gives 5,
     * display 6, page 7 and exit 701, while event, null and unknown types all give 4.
     */
    public final int getEventTypeCode() {
        if (eventType == null) {
            return 4;
        } else {
            int code;
            switch (eventType) {
                case "exit":
                    code = 3;
                    break;
                case "page":
                    code = 2;
                    break;
                case "click":
                    code = 0;
                    break;
                case "event":
                    code = 4;
                    break;
                case "display":
                    code = 1;
                    break;
                default:
                    code = -1;
            }

            switch (code) {
                case 0:
                    return 5;
                case 1:
                    return 6;
                case 2:
                    return 7;
                case 3:
                    return 701;
                default:
                    return 4;
            }
        }
    }

    public EventBuilder(TraceSession sessionInfo) {
        this.sessionInfo = sessionInfo;
        String fmt = null;
        try {
            synchronized (EventBuilder.DATE_FORMAT) {
                fmt = EventBuilder.DATE_FORMAT.format(new Date(eventTime));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        eventTimeFmt = fmt;
        // Copied here so that EventPayload can add the session's default prefix and suffix to the
        // event id even when callers never set them.
        defaultPrefix = sessionInfo.defaultPrefix;
        defaultSuffix = sessionInfo.defaultSuffix;
    }
}
