// Stand-in for the native template engine bridge (the script engine that builds a template's view tree
// and runs its script methods). That engine is not rebuilt: here a template's code (index.mpk) is a
// plain node list, JSON text of its root node
//   {"tag": <silk view code: 0 view, 1 text, 2 image...>, "props": <the node's props as silk parses
//    them: "1" styles, "2" attribute pairs, "3" event pairs>, "frame": [x, y, width, height],
//    "children": [<nodes>], "on": {"<event id>": {"module": ..., "method": ..., "params": [...]}}}
// Each build numbers the nodes depth first from 1 and drives the card's UI manager with them (create
// views and their sizes and children, set the root; a later build updates the props), then ends the
// batch, which runs it through view/render/ViewUpdateTask. A view's event whose id the node lists
// under "on" calls the template's native side (nativeCall) with its module, method and params
// (the first as it is, the others as TNValue). Nothing is laid out or scripted: code that is
// missing or not such a node fails every build with the reason. Template checks answer "not loaded",
// script calls fail, pre-builds give no view trees, and the events and callbacks posted to a bridge
// are kept in order on the bridge for inspection.
package com.jd.taronative.bridge;

import androidx.annotation.NonNull;

import com.jd.silk.api.ITNExecuteJSResult;
import com.jd.silk.base.queue.TNConcurrentTaskQueue;
import com.jd.silk.base.queue.TNMainThreadQueue;
import com.jd.silk.uimanager.UIOperationScheduler;
import com.jd.taronative.api.interfaces.view.ITNReleaseListener;
import com.jd.taronative.utils.TaroValueUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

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

    private INativeCall nativeCall;
    private JSONObject root;
    private boolean built;
    private final List<JSONObject> nodes = Collections.synchronizedList(new ArrayList<>());
    private final AtomicLong transactions = new AtomicLong(0);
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
     * A bridge for templateId whose code (index.mpk, the node list above) it builds, calling back
     * into nativeCall; pageHandle is the page's handle in the engine. The template is not marked as
     * held. Missing or unreadable code gives a bridge whose builds fail.
     */
    public static TNBridge createBridge(String templateId, byte[] code, boolean newArchitecture,
                                        INativeCall nativeCall, long pageHandle) {
        TNBridge bridge = new TNBridge();
        bridge.templateId = templateId;
        bridge.nativeCall = nativeCall;
        try {
            bridge.root = code == null ? null : new JSONObject(new String(code, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            bridge.root = null;
        }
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

    /** Builds the template's view tree (data binds nothing here); null, or why the build failed. */
    public String generateDomTree(String data, Map<String, String> options) {
        if (destroyed) {
            return "bridge destroyed";
        }
        if (root == null || !(uiManager instanceof UIOperationScheduler)) {
            return root == null ? "template " + templateId + " has no node list" : "no UI manager";
        }
        UIOperationScheduler ui = (UIOperationScheduler) uiManager;
        nodes.clear();
        emit(ui, root);
        if (!built) {
            ui.setRoot(1);
            ui.onLoad(System.currentTimeMillis(), false);
        }
        built = true;
        ui.dispatchViewUpdates(transactions.incrementAndGet());
        return null;
    }

    private int emit(UIOperationScheduler ui, JSONObject node) {
        nodes.add(node);
        int tag = nodes.size();
        JSONObject props = node.optJSONObject("props") != null ? node.optJSONObject("props") : new JSONObject();
        if (built) {
            ui.updateProperties(tag, props);
        } else {
            ui.createView(tag, node.optInt("tag"), props);
        }
        JSONArray children = node.optJSONArray("children");
        JSONArray childTags = new JSONArray();
        for (int i = 0; children != null && i < children.length(); i++) {
            childTags.put(emit(ui, children.optJSONObject(i)));
        }
        if (!built && childTags.length() > 0) {
            ui.setChildren(tag, childTags);
        }
        JSONArray frame = node.optJSONArray("frame");
        if (frame != null) {
            // silk's view managers read a size update as width, height, left, top
            ui.updateSize(tag, frame.optDouble(2), frame.optDouble(3), frame.optDouble(0), frame.optDouble(1), 0, 0, 0, 0);
        }
        return tag;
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
            JSONObject node = viewId > 0 && viewId <= nodes.size() ? nodes.get((int) viewId - 1) : null;
            JSONObject on = node != null && node.optJSONObject("on") != null ? node.optJSONObject("on").optJSONObject(String.valueOf(eventId)) : null;
            if (on != null && nativeCall != null) {
                JSONArray args = on.optJSONArray("params");
                Object[] values = new Object[args != null ? args.length() : 0];
                for (int i = 0; i < values.length; i++) {
                    values[i] = i == 0 ? args.opt(i) : TaroValueUtils.toTNValue(args.opt(i), null);
                }
                nativeCall.call(on.optString("module"), on.optString("method"), values);
            }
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
