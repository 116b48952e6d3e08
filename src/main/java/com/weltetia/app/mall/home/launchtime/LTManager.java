package com.weltetia.app.mall.home.launchtime;

import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Launch-time bookkeeping: durations of named steps grouped by phase, the first frame, the time the
 * home page first shows data, and the launch duration up to the first window focus. A launch that
 * goes to the background before it ends is marked lost and has no duration.
 */
public class LTManager {
    private static final String TAG = "LTManager";
    private static final LTManager INSTANCE = new LTManager();

    private long launchStart = SystemClock.elapsedRealtime();
    private long firstFrame;
    private long homeAppearTime;
    private long launchDuration = -1;
    private boolean launchLost;
    private final Map<String, Long> starts = new HashMap<>();
    /** phase -> step -> value (durations in ms) */
    private final Map<String, Map<String, Object>> timings = new LinkedHashMap<>();

    public static LTManager getInstance() {
        return INSTANCE;
    }

    /** Moves the launch start back to the process start, where the platform tells it. */
    public synchronized void fixLaunchStartTime() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            launchStart = Math.min(launchStart, Process.getStartElapsedRealtime());
        }
    }

    public void onTimeStart(String phase, String step) {
        start("t:" + phase + "/" + step);
    }

    public void onTimeEnd(String phase, String step) {
        end("t:" + phase + "/" + step, phase, step);
    }

    public void onFuncTimeStart(String phase, String func) {
        start("f:" + phase + "/" + func);
    }

    public void onFuncTimeEnd(String phase, String func) {
        end("f:" + phase + "/" + func, phase, func);
    }

    /** Adds ready-made step values to a phase. */
    public synchronized void appendTimingData(Map<String, Object> data, String phase) {
        if (data != null) {
            phase(phase).putAll(data);
        }
    }

    public synchronized void onMainFirstFrame() {
        if (firstFrame == 0) {
            firstFrame = SystemClock.elapsedRealtime();
        }
    }

    public void onSetCacheDataEnd() {
        markHomeAppear();
    }

    public void onSetDataEnd() {
        markHomeAppear();
    }

    /** First window focus of the main frame ends the launch; later calls change nothing. */
    public synchronized void onLaunchEnd() {
        if (launchDuration >= 0 || launchLost) {
            return;
        }
        launchDuration = SystemClock.elapsedRealtime() - launchStart;
        Log.d(TAG, "launch " + launchDuration + "ms " + timings);
    }

    /** The app left the foreground before the launch ended. */
    public synchronized void onLaunchLoss() {
        if (launchDuration < 0) {
            launchLost = true;
        }
    }

    /** Launch duration in ms, -1 while running or when the launch was lost. */
    public synchronized long getLaunchDuration() {
        return launchDuration;
    }

    /** Wall-clock time (ms) when the home page first showed data, 0 before. */
    public synchronized long getHomeAppearTime() {
        return homeAppearTime;
    }

    private synchronized void markHomeAppear() {
        if (homeAppearTime == 0) {
            homeAppearTime = System.currentTimeMillis();
        }
    }

    private synchronized void start(String key) {
        starts.put(key, SystemClock.elapsedRealtime());
    }

    private synchronized void end(String key, String phase, String step) {
        Long begin = starts.remove(key);
        if (begin != null) {
            phase(phase).put(step, SystemClock.elapsedRealtime() - begin);
        }
    }

    private Map<String, Object> phase(String phase) {
        Map<String, Object> map = timings.get(phase);
        if (map == null) {
            map = new LinkedHashMap<>();
            timings.put(phase, map);
        }
        return map;
    }
}
