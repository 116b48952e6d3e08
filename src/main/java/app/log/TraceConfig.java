/*
 * Trace state: a LogConfig defaulting to level 0 with logging and sampling enabled, a
 * SessionHolder, a TraceStore and a JSON media type.
 */
package app.log;

import okhttp3.MediaType;

import paytrace.TraceStore;

public final class TraceConfig {

    public LogConfig logConfig = new LogConfig(0, true, true);

    public final SessionHolder sessionHolder = new SessionHolder();

    public final TraceStore store = new TraceStore();
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
}
