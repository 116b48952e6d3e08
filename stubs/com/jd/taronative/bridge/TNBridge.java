// Stand-in for the native template engine bridge (the script engine that builds a template's view tree
// and runs its script methods). That engine is not rebuilt: no template is ever loaded into it, so
// template checks answer "not loaded", DOM builds and script calls fail with a reason, pre-builds give
// no view trees, and the events and callbacks posted to a bridge are kept in order on the bridge for
// inspection.
package com.jd.taronative.bridge;

import androidx.annotation.NonNull;

import com.jd.silk.api.ITNExecuteJSResult;
import com.jd.silk.base.queue.TNConcurrentTaskQueue;
import com.jd.silk.base.queue.TNMainThreadQueue;
import com.jd.taronative.api.interfaces.view.ITNReleaseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class TNBridge {
    /** Code given to callers when an operation needs the script engine. */
    public static final int NO_ENGINE = 1404;

    public static final AtomicBoolean isSetGlobal = new AtomicBoolean(false);

    private static final AtomicBoolean loaded = new AtomicBoolean(false);
    private static final AtomicLong handles = new AtomicLong(0);
    private static final Map<String, String> switches = new ConcurrentHashMap<>();
    private static final Set<String> loadedTemplates = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private static volatile boolean logOpen;

    /** The template this bridge renders. */
    public String templateId;

    /** The card container's UI scheduler (a com.jd.silk.uimanager.UIOperationScheduler) and queues. */
    public Object uiManager;
    public TNConcurrentTaskQueue renderQueue;
    public TNConcurrentTaskQueue elementQueue;
    public TNMainThreadQueue mainQueue;

    private final long handle = handles.incrementAndGet();
    private final List<Object[]> postedEvents = Collections.synchronizedList(new ArrayList<>());
    private final List<ITNReleaseListener> releaseListeners = new ArrayList<>();
    private volatile boolean layoutRequested;
    private volatile boolean blockLoad;
    private volatile boolean markedDestroyed;
    private volatile boolean destroyed;
    private volatile long loadTimestamp;

    /** Loads the engine library; there is none here, so this only records the attempt. */
    public static void load() {
        loaded.set(true);
    }

    public static void setSwitch(String key, String value) {
        if (key != null) {
            switches.put(key, value == null ? "" : value);
        }
    }

    public static void setLogStatus(boolean open) {
        logOpen = open;
    }

    /** Whether the template (old engine) is held in the engine's memory. */
    public static boolean checkTemplateStatus(String templateId) {
        return templateId != null && loadedTemplates.contains(templateId);
    }

    /** Whether the template (new engine) is held in the engine's memory. */
    public static boolean checkNewTemplateStatus(String templateId) {
        return checkTemplateStatus(templateId);
    }

    /**
     * A bridge for templateId whose compiled code (index.mpk) the engine would run, calling back
     * into nativeCall; pageHandle is the page's handle in the engine. The code is not run here, so
     * the template is not marked as held. Null when the id or the code is empty.
     */
    public static TNBridge createBridge(String templateId, byte[] code, boolean newArchitecture,
                                        INativeCall nativeCall, long pageHandle) {
        if (templateId == null || templateId.isEmpty() || code == null || code.length == 0) {
            return null;
        }
        TNBridge bridge = new TNBridge();
        bridge.templateId = templateId;
        return bridge;
    }

    /** A bridge for a template the engine already holds (see checkTemplateStatus), else null. */
    public static TNBridge createBridgeUseCache(String templateId, boolean newArchitecture,
                                                INativeCall nativeCall, long pageHandle) {
        if (!checkTemplateStatus(templateId)) {
            return null;
        }
        TNBridge bridge = new TNBridge();
        bridge.templateId = templateId;
        return bridge;
    }

    public long getHandle() {
        return handle;
    }

    public void setBlockStrategy(boolean blockLoad) {
        this.blockLoad = blockLoad;
    }

    /** Asks for a new layout pass of the template's view tree. */
    public void requestLayout() {
        layoutRequested = true;
    }

    public void onLoad(long timestamp) {
        this.loadTimestamp = timestamp;
    }

    public void loadTransactionFinish(long transactionId) {
        postedEvents.add(new Object[]{"transactionFinish", transactionId});
    }

    public void setFirstFrameWrapper(Object trace) {
        postedEvents.add(new Object[]{"firstFrameTrace", trace});
    }

    public void notifyGetRootView() {
        postedEvents.add(new Object[]{"getRootView"});
    }

    public void notifyGetFirstFrameStart() {
        postedEvents.add(new Object[]{"firstFrameStart"});
    }

    public void notifyGetFirstFrameFinish() {
        postedEvents.add(new Object[]{"firstFrameFinish"});
    }

    /** Builds the view tree of the template from data; without an engine the build fails with why. */
    public String generateDomTree(String data, Map<String, String> options) {
        return destroyed ? "bridge destroyed" : "no template engine in this build";
    }

    /**
     * Builds the template's view trees from data with the build options env, ahead of any card;
     * the engine answers them as JSON array text. Without an engine there are none: null.
     */
    public Object build(String data, Map<String, String> env) {
        return null;
    }

    /** Keeps a view event (viewId, eventId, params) for the script, in posting order. */
    public void postEvent(long viewId, long eventId, Object params) {
        if (!destroyed) {
            postedEvents.add(new Object[]{"event", viewId, eventId, params});
        }
    }

    /** Keeps the answer to a script callback, in posting order. */
    public void callback(int callbackId, Object value) {
        if (!destroyed) {
            postedEvents.add(new Object[]{"callback", callbackId, value});
        }
    }

    public void executeJS(@NonNull String methodName, ITNExecuteJSResult callback, Object... params) {
        if (callback != null) {
            callback.onError(NO_ENGINE, "no script engine to run " + methodName);
        }
    }

    /** What was posted to this bridge so far, oldest first. */
    public List<Object[]> getPostedEvents() {
        synchronized (postedEvents) {
            return new ArrayList<>(postedEvents);
        }
    }

    public void attachReleaseListener(ITNReleaseListener listener) {
        synchronized (releaseListeners) {
            releaseListeners.add(listener);
        }
    }

    /** First phase of a two-phase teardown: attached listeners are released once destroy runs. */
    public void markedDestroy() {
        markedDestroyed = true;
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        List<ITNReleaseListener> listeners;
        synchronized (releaseListeners) {
            listeners = new ArrayList<>(releaseListeners);
            releaseListeners.clear();
        }
        for (ITNReleaseListener listener : listeners) {
            listener.release();
        }
        postedEvents.clear();
    }
}
