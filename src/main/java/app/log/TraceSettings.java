/*
 * Settings holder whose SessionHolder supplies the DegradeHolder for ConfigSaveTask; parsed
 * degrade configs land in degradeConfig, and the event level starts at 0.
 */
package app.log;

import com.branorio.trace.config.DegradeStrategy;

import okhttp3.MediaType;

public final class TraceSettings {

    public final SessionHolder sessionHolder = new SessionHolder();

    public EventLevel eventLevel = new EventLevel(0);

    public Object degradeConfig;

    public DegradeStrategy strategy;

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
}
