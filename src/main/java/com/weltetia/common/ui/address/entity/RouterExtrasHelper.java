/*
 * Keeps per-page state for address pages in one shared registry: a map from page id to
 * ActivityRouterStore, plus a set of business source names. Writers go through store, which
 * creates a page's entry on first use. Readers look the page up directly and answer null, -1 or
 * false for an unknown page, so reads never add entries. Every public method that touches the map
 * or the set is synchronized on the instance, and onClear drops a page's whole entry.
 */
package com.weltetia.common.ui.address.entity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.weltetia.common.ui.activity.JDWebAddressActivity;
import com.weltetia.common.unification.router.CallBackListener;
import com.weltetia.common.unification.router.CallBackWithReturnListener;
import com.weltetia.common.unification.router.builder.RouterEntry;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the address pages' state by page id (see ActivityRouterStore) and the business sources that
 * have an address page open. Page ids start at 1; -1 means no address page.
 */
public class RouterExtrasHelper {
    private static final RouterExtrasHelper INSTANCE = new RouterExtrasHelper();

    /**
     * Activities are kept only through a WeakReference inside each store, so the map does not keep
     * a closed page alive.
     */
    private final Map<Integer, ActivityRouterStore> stores = new HashMap<>();
    private final Set<String> originalBusPages = new HashSet<>();

    public static RouterExtrasHelper getInstance() {
        return INSTANCE;
    }

    /** The activity behind context, unwrapping context wrappers; null when there is none. */
    public static Activity getActivityContext(Context context) {
        // Walks down the wrapper chain until it finds an Activity or reaches a context that is not
        // a wrapper.
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            // A wrapper whose base is itself would loop forever, so it ends the walk.
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }

    /** The activity behind context, or context itself when there is none. */
    public Context getContext(Context context) {
        Activity activity = getActivityContext(context);
        return activity != null ? activity : context;
    }

    /** The page id of the address page shown in context, or -1. */
    public synchronized int getPageId(Context context) {
        Activity activity = getActivityContext(context);
        if (activity == null) {
            return -1;
        }
        // An address page carries its own id; any other activity is matched against the stored
        // references.
        if (activity instanceof JDWebAddressActivity) {
            return ((JDWebAddressActivity) activity).pageId;
        }
        for (Map.Entry<Integer, ActivityRouterStore> entry : stores.entrySet()) {
            WeakReference<Activity> ref = entry.getValue().activityRef;
            // A collected activity yields null and so never matches. When one activity is stored
            // under two ids, the id returned depends on map iteration order.
            if (ref != null && ref.get() == activity) {
                return entry.getKey();
            }
        }
        return -1;
    }

    /**
     * Not synchronized itself; it is called only from synchronized methods.
     */
    private ActivityRouterStore store(int pageId) {
        ActivityRouterStore store = stores.get(pageId);
        if (store == null) {
            store = new ActivityRouterStore();
            stores.put(pageId, store);
        }
        return store;
    }

    public synchronized void addRouterEntry(int pageId, int type, RouterEntry entry) {
        addRouterEntry(pageId, type, entry, null);
    }

    public synchronized void addRouterEntry(int pageId, int type, RouterEntry entry, ActivityRouterParams params) {
        ActivityRouterStore store = store(pageId);
        store.type = type;
        store.routerEntry = entry;
        // A null params keeps any params stored earlier, while type and entry are always replaced.
        if (params != null) {
            store.params = params;
        }
    }

    public synchronized void setCurrentActivity(int pageId, Activity activity) {
        store(pageId).activityRef = new WeakReference<>(activity);
    }

    public synchronized void setNavBackInfo(int pageId, ActivityRouterStore.NavBackInfo navBackInfo) {
        store(pageId).navBackInfo = navBackInfo;
    }

    public synchronized ActivityRouterStore.NavBackInfo getNavBackInfo(int pageId) {
        ActivityRouterStore store = stores.get(pageId);
        return store == null ? null : store.navBackInfo;
    }

    /** True when the page was opened straight by a business caller, which gets its results directly. */
    public synchronized boolean isBusinessActivityRouter(int pageId) {
        ActivityRouterStore store = stores.get(pageId);
        return store != null && store.params != null && store.params.isBusinessCallback;
    }

    public synchronized CallBackWithReturnListener getPageCallback(int pageId) {
        ActivityRouterStore store = stores.get(pageId);
        if (store == null || store.routerEntry == null) {
            return null;
        }
        CallBackListener listener = store.routerEntry.callBackListener;
        // Only the return-capable listener type is handed back; a plain CallBackListener gives
        // null.
        return listener instanceof CallBackWithReturnListener ? (CallBackWithReturnListener) listener : null;
    }

    public synchronized int getLastPageId(int pageId) {
        ActivityRouterStore store = stores.get(pageId);
        // Also -1 when no params were stored, which matches the default of
        // ActivityRouterParams.lastPageId.
        return store == null || store.params == null ? -1 : store.params.lastPageId;
    }

    public synchronized void saveWebCallbackData(int pageId, JSONObject data) {
        store(pageId).webCallbackData = data;
    }

    public synchronized JSONObject getWebCallbackData(int pageId) {
        ActivityRouterStore store = stores.get(pageId);
        return store == null ? null : store.webCallbackData;
    }

    /** The floor data handed over when the page was opened, as JSON; null when absent or not JSON. */
    public synchronized JSONObject getBusServiceFloorData(int pageId) {
        ActivityRouterStore store = stores.get(pageId);
        // An empty string counts as absent, and text that fails to parse also gives null.
        if (store == null || store.params == null || TextUtils.isEmpty(store.params.busServiceFloorData)) {
            return null;
        }
        try {
            return new JSONObject(store.params.busServiceFloorData);
        } catch (Exception e) {
            return null;
        }
    }

    /** Forgets everything kept for the page. */
    public synchronized void onClear(int pageId) {
        // The next write for the same id starts again from an empty store.
        stores.remove(pageId);
    }

    public synchronized void putOriginalBusPage(String from) {
        // A set, so repeats collapse: after putting "cart" twice and removing it once,
        // containsOriginalBusPage("cart") is false.
        originalBusPages.add(from);
    }

    public synchronized void removeOriginalBusPage(String from) {
        originalBusPages.remove(from);
    }

    public synchronized boolean containsOriginalBusPage(String from) {
        return originalBusPages.contains(from);
    }
}
