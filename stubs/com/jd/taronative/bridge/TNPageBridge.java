// Stand-in for the native page engine bridge (the script engine's page instance that carries
// messages, subscriptions and lifecycle events between a page's cards and its script). That engine
// is not rebuilt: a page instance gets a handle and keeps its subscriptions and what was sent to it
// in order for inspection, but no script ever receives or answers them.
package com.jd.taronative.bridge;

import com.jd.silk.base.queue.TNConcurrentTaskQueue;
import com.jd.silk.base.queue.TNMainThreadQueue;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class TNPageBridge {

    private static final AtomicLong handles = new AtomicLong(0);
    private static final AtomicLong subscriptionIds = new AtomicLong(0);

    public final INativeCall nativeCall;
    public final TNConcurrentTaskQueue renderQueue;
    public final TNConcurrentTaskQueue elementQueue;
    public final TNMainThreadQueue mainQueue;

    private final long pageHandle = handles.incrementAndGet();
    private final Map<Long, String> subscriptions = new ConcurrentHashMap<>();
    private final List<Object[]> sent = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean destroyed;

    private TNPageBridge(INativeCall nativeCall, TNConcurrentTaskQueue renderQueue,
                         TNConcurrentTaskQueue elementQueue, TNMainThreadQueue mainQueue) {
        this.nativeCall = nativeCall;
        this.renderQueue = renderQueue;
        this.elementQueue = elementQueue;
        this.mainQueue = mainQueue;
    }

    public static TNPageBridge createPageInstance(INativeCall nativeCall, TNConcurrentTaskQueue renderQueue,
                                                  TNConcurrentTaskQueue elementQueue, TNMainThreadQueue mainQueue) {
        return new TNPageBridge(nativeCall, renderQueue, elementQueue, mainQueue);
    }

    /** The page instance's handle; -1 once destroyed. */
    public long getPageHandle() {
        return destroyed ? -1L : pageHandle;
    }

    public void pageBroadcast(String methodName, JSONArray params) {
        record("broadcast", methodName, params);
    }

    public void pubMsg(String eventName, Object value) {
        record("publish", eventName, value);
    }

    /** Subscribes to eventName and returns the new subscription's id. */
    public long pageSub(String eventName) {
        long id = subscriptionIds.incrementAndGet();
        subscriptions.put(id, eventName);
        return id;
    }

    public void pageUnSub(String eventName, long subscriptionId) {
        subscriptions.remove(subscriptionId);
    }

    public void triggerLifecycle(int event, Object params) {
        record("lifecycle", event, params);
    }

    public void eraseData(String dataHandle) {
        record("eraseData", dataHandle);
    }

    public void pageReset() {
        subscriptions.clear();
        record("reset");
    }

    public void pageDestroy() {
        destroyed = true;
        subscriptions.clear();
    }

    /** What was sent to this page instance so far, oldest first. */
    public List<Object[]> getSent() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    private void record(Object... entry) {
        if (!destroyed) {
            sent.add(entry);
        }
    }
}
