/*
 * Creates trace sessions for one app and trace name and keeps the newest of them by id. The
 * constructor stores a context in BuryThreads.activityRef if none is held yet, and fills one
 * DeviceInfo2 with the app name, trace name and version, package and version info; every session
 * this helper creates is built on that same object. createSession numbers a session, stores it,
 * then calls the subclass's onSessionCreate; getSession returns a stored session or falls back to
 * createSession. Both are synchronized on the helper, which guards nextId and the session map.
 */
package com.branorio.trace;

import android.content.Context;
import android.content.pm.PackageInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branorio.bury.proguard.APIKeep;
import com.branorio.trace.event.IEvent;
import com.weltetia.common.widget.NavigatorImageListener;

import app.log.BuryThreads;
import app.log.DeviceInfo2;
import app.log.TraceSession;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes trace sessions for one app and trace name, and keeps the latest ones by id so that later
 * calls can report into the same session.
 */
@APIKeep
public abstract class TraceHelper {

    public static final int DEFAULT_MAX_SESSIONS = 30;

    public final DeviceInfo2 deviceInfo;

    public final int maxSessions;

    /**
     * Plain insertion order, so eviction drops the earliest created session; getSession does not
     * move a session to the newest place.
     */
    private final LinkedHashMap<Integer, Session> sessions;

    private int nextId = 0;

    public TraceHelper(@NonNull Context context, @Nullable String appName, @Nullable String traceName, @Nullable String traceVersion) {
        this(context, appName, traceName, traceVersion, DEFAULT_MAX_SESSIONS);
    }

    /**
     * @param maxSessions 保留的会话数, 超出时最早的会话被移除
     */
    public TraceHelper(@NonNull Context context, @Nullable String appName, @Nullable String traceName, @Nullable String traceVersion, int maxSessions) {
        // Falls back to the given context when no application context is returned.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The bury config preferences are opened through this reference.
        if (BuryThreads.activityRef == null || BuryThreads.activityRef.get() == null) {
            // Only set when unset or cleared, so the first helper's context stays in use.
            BuryThreads.activityRef = new WeakReference<>(appContext);
        }
        this.maxSessions = maxSessions;
        this.sessions = new LinkedHashMap<Integer, Session>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Integer, Session> eldest) {
                // With 30 sessions kept, storing the 31st makes size 31 > 30 and the session with
                // the lowest remaining id is dropped. With maxSessions of 0 or less, a new session
                // is evicted as soon as it is stored.
                return size() > TraceHelper.this.maxSessions;
            }
        };
        this.deviceInfo = new DeviceInfo2();
        deviceInfo.appName = appName;
        deviceInfo.sdkName = traceName;
        deviceInfo.sdkVersion = traceVersion;
        deviceInfo.appPackage = appContext.getPackageName();
        try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            deviceInfo.appVersion = packageInfo.versionName;
            deviceInfo.appBuild = String.valueOf(packageInfo.versionCode);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 会话创建后回调, 用于设置会话公共参数
     *
     * @param session 新会话
     */
    public abstract void onSessionCreate(@NonNull Session session);

    /**
     * 事件上报前回调, 子类可在此补充事件参数
     *
     * @param event 待上报事件
     */
    public void onEventCreate(@NonNull IEvent event) {
    }

    /**
     * 新建会话
     *
     * @return 新会话
     */
    @NonNull
    public synchronized Session createSession() {
        TraceSession traceSession = new TraceSession(deviceInfo, null);
        traceSession.eventAspect = new NavigatorImageListener(this);
        // Pre-increment makes the first id 1, and ids are not reused.
        Session session = new Session(++nextId, traceSession);
        sessions.put(session.getId(), session);
        // Runs after the session is stored and while the lock is held, so params set here are in
        // place before the caller gets the session.
        onSessionCreate(session);
        return session;
    }

    /**
     * 按 id 取会话; 没有或已移除时新建一个
     *
     * @param id 会话 id
     * @return 会话
     */
    @NonNull
    public synchronized Session getSession(int id) {
        Session session = sessions.get(id);
        // The new session gets the next id, not the one asked for, so callers must keep the
        // returned session's id.
        return session != null ? session : createSession();
    }
}
