/*
 * Records timing points for numbered events in a static map keyed by session, then by event id,
 * shared by every caller. recordBegin and recordTime store a nine-slot array: the thread id, four
 * start times from different clocks, and four end slots left at 0 until recordEnd fills them;
 * recordValue stores a one-slot array with a string. Overloads without a session use a default key
 * taken from the singleton's hashCode, and reset drops the whole store.
 */
package com.weltetia.web.sdk.perf;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

import com.weltetia.web.sdk.cookie2.DeviceUtil;
import com.weltetia.web.sdk.internal.interfaces.IPerfTimingRecoder;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录容器内部的 performance metric
 */
public final class PerfTimingRecorder implements IPerfTimingRecoder {

    public static final class InstanceHolder {
        public static final PerfTimingRecorder INSTANCE = PerfTimingRecorder.SINGLETON;
    }

    private static final PerfTimingRecorder SINGLETON = new PerfTimingRecorder();

    // session key -> event id -> recorded values
    public static ConcurrentHashMap<Long, ConcurrentHashMap<Integer, Object[]>> timings;

    /**
     * Default session key, set once in the static block to the singleton's hashCode widened to
     * long.
     */
    public static final Long sessionKey;

    @Override
    public void recordBegin(int eventId) {
        Long sessionKey = PerfTimingRecorder.sessionKey;

        recordPoint(sessionKey, eventId);
    }

    @Override
    public void recordEnd(int eventId) {
        ConcurrentHashMap<Long, ConcurrentHashMap<Integer, Object[]>> timings = PerfTimingRecorder.timings;
        if (timings != null) {
            Long sessionKey = PerfTimingRecorder.sessionKey;
            ConcurrentHashMap<Integer, Object[]> sessionMap = timings.get(sessionKey);
            if (sessionMap != null) {
                Object[] values = sessionMap.get(eventId);
                // Only a nine-slot point array takes end times, so a string value or an event
                // never begun is skipped; each call overwrites the end times, so the last call
                // wins.
                if (values != null && values.length >= 9) {
                    values[5] = System.currentTimeMillis();
                    values[6] = SystemClock.uptimeMillis();
                    values[7] = SystemClock.elapsedRealtime();
                    values[8] = SystemClock.currentThreadTimeMillis();
                }
            }
        }
    }

    @Override
    public void recordTime(int eventId) {
        Long sessionKey = PerfTimingRecorder.sessionKey;

        recordPoint(sessionKey, eventId);
    }

    @Override
    public void recordValue(int eventId, String value) {
        Long sessionKey = PerfTimingRecorder.sessionKey;

        recordStringValue(sessionKey, eventId, value);
    }

    @Override
    public void recordBegin(long sessionKey, int eventId) {
        recordPoint(sessionKey, eventId);
    }

    @Override
    public void recordEnd(long sessionKey, int eventId) {
        ConcurrentHashMap<Long, ConcurrentHashMap<Integer, Object[]>> timings = PerfTimingRecorder.timings;
        if (timings != null) {
            ConcurrentHashMap<Integer, Object[]> sessionMap = timings.get(sessionKey);
            if (sessionMap != null) {
                Object[] values = sessionMap.get(eventId);
                // Same end-time update as recordEnd(int), on the given session.
                if (values != null && values.length >= 9) {
                    values[5] = System.currentTimeMillis();
                    values[6] = SystemClock.uptimeMillis();
                    values[7] = SystemClock.elapsedRealtime();
                    values[8] = SystemClock.currentThreadTimeMillis();
                }
            }
        }
    }

    @Override
    public void recordTime(long sessionKey, int eventId) {
        recordPoint(sessionKey, eventId);
    }

    @Override
    public void recordValue(long sessionKey, int eventId, String value) {
        recordStringValue(sessionKey, eventId, value);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void recordPoint(long sessionKey, int eventId) {
        // On an unsupported core version nothing is stored, so a later recordEnd finds nothing to
        // update.
        if (!DeviceUtil.isCoreVersionSupported()) {
            return;
        }

        ConcurrentHashMap<Long, ConcurrentHashMap<Integer, Object[]>> timings = PerfTimingRecorder.timings;
        // timings is null after reset, and from then on each record call returns here.
        if (timings == null) {
            return;
        }

        // computeIfAbsent builds a session's map atomically, so concurrent first calls for one
        // session share one inner map.
        ConcurrentHashMap<Integer, Object[]> sessionMap = timings.computeIfAbsent(sessionKey, key -> new ConcurrentHashMap<>());

        // putIfAbsent keeps the first record for an event, so a second recordBegin or recordTime
        // leaves the start times unchanged.
        sessionMap.putIfAbsent(eventId, new Object[]{
                //thread id
                Process.myTid(),
                //wall clock time
                System.currentTimeMillis(),
                //uptime
                SystemClock.uptimeMillis(),
                //elapsed realtime
                SystemClock.elapsedRealtime(),
                //CPU time for current thread
                SystemClock.currentThreadTimeMillis(),
                0, 0, 0, 0
        });
    }

    /**
     * Returns the live inner map of the default session, or null after reset or when nothing was
     * recorded for it.
     */
    @Override
    public Object getValues() {
        ConcurrentHashMap<Long, ConcurrentHashMap<Integer, Object[]>> timings = PerfTimingRecorder.timings;
        if (timings == null) {
            return null;
        }
        return timings.get(sessionKey);
    }

    @Override
    public Object getValues(long sessionKey) {
        ConcurrentHashMap<Long, ConcurrentHashMap<Integer, Object[]>> timings = PerfTimingRecorder.timings;
        if (timings == null) {
            return null;
        }
        return timings.get(sessionKey);
    }

    @Override
    public void remove(long sessionKey) {
        ConcurrentHashMap<Long, ConcurrentHashMap<Integer, Object[]>> timings = PerfTimingRecorder.timings;
        if (timings != null) {
            timings.remove(sessionKey);
        }
    }

    @Override
    public void reset() {
        // Nulling the field after clearing it turns later record calls into no-ops and makes
        // getValues return null.
        if (timings != null) {
            timings.clear();
            timings = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void recordStringValue(long sessionKey, int eventId, String value) {
        if (!DeviceUtil.isCoreVersionSupported()) {
            return;
        }

        ConcurrentHashMap<Long, ConcurrentHashMap<Integer, Object[]>> timings = PerfTimingRecorder.timings;
        if (timings == null) {
            return;
        }

        ConcurrentHashMap<Integer, Object[]> sessionMap = timings.computeIfAbsent(sessionKey, key -> new ConcurrentHashMap<>());

        // Strings share the event id space with time points, and whatever is stored first under an
        // id stays.
        sessionMap.putIfAbsent(eventId, new Object[]{value});
    }

    static {
        PerfTimingRecorder instance = SINGLETON;
        sessionKey = (long) instance.hashCode();
        // Both sessionKey and timings are set before the first recordPoint below, which would
        // otherwise store nothing.
        timings = new ConcurrentHashMap<>();
        // first timing point, taken when this class is loaded
        recordPoint(sessionKey, 39408853);
    }
}
