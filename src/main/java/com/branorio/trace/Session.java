package com.branorio.trace;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branorio.bury.proguard.APIKeep;
import com.branorio.trace.event.DevelopmentEvent;

import app.log.TraceSession;

import java.util.Map;

/**
 * One trace session handed out by a TraceHelper under an int id. Events made from it report with
 * the session's key, source and params.
 */
@APIKeep
public class Session {

    public final int id;

    public final TraceSession traceSession;

    public Session(int id, @NonNull TraceSession traceSession) {
        this.id = id;
        this.traceSession = traceSession;
    }

    public int getId() {
        return id;
    }

    /**
     * 设置会话 key 及来源
     *
     * @param sessionKey 会话 key
     * @param appSource  来源
     */
    public void setSessionKey(@Nullable String sessionKey, @Nullable String appSource) {
        traceSession.sessionKey = sessionKey;
        traceSession.appSource = appSource;
    }

    /**
     * 设置会话公共参数, 之后本会话的每个事件都会带上
     *
     * @param map Map<String, String>
     * @return 当前实例
     */
    public Session putAll(@Nullable Map<String, String> map) {
        traceSession.paramMap.putStringMap(map);
        return this;
    }

    /**
     * 新建本会话的开发事件
     *
     * @return DevelopmentEvent
     */
    @NonNull
    public DevelopmentEvent development() {
        return new DevelopmentEvent(traceSession);
    }
}
