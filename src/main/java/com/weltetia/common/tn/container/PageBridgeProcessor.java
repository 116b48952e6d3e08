/*
 * Answers bridge calls sent to the pageUtils processor that TNFPCContainer registers. It can
 * refresh the linked page container, post a status-bar change to the UI thread, or return page and
 * business parameters parsed from the config's JSON strings. Parsed objects are cached on the
 * first successful parse and reused by later calls, so changes made to the config strings
 * afterwards are not seen. Calls that carry a module name go to BridgeInvoker instead. Unknown
 * names and failed lookups return null.
 */
package com.weltetia.common.tn.container;

import android.app.Activity;
import android.text.TextUtils;

import androidx.room.g;
import androidx.room.h;

import app.taro.BridgeInvoker;

import com.jd.silk.api.ITNPageContainer;
import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.jd.taronative.utils.TaroNativeUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class PageBridgeProcessor implements IBridgeProcessor {
    public final TNFPCConfig config;
    /**
     * Set by TNFPCContainer.createPageProcessors right after construction; while it is null, the
     * refresh and status-bar calls do nothing.
     */
    public TNFPCContainer container;
    /**
     * Null until getParams first parses config.pageParams successfully; a failed parse leaves it
     * null, so the next call tries again.
     */
    public JSONObject pageParamsCache;
    public JSONObject businessParamsCache;

    public PageBridgeProcessor(TNFPCConfig config) {
        this.config = config;
    }

    @Override
    public Object execute(WeakReference weakActivity, String module, String name, Object... params) {
        // Module-scoped calls are passed with this processor to BridgeInvoker, and its result is
        // returned unchanged.
        return BridgeInvoker.invokeBridge(this, weakActivity, module, name, params);
    }

    @Override
    public Object execute(WeakReference<Activity> weakActivity, String name, Object... params) {
        // Names not matched below fall through to the final return null.
        switch (name) {
            case "refresh":
                // Both refresh names need the linked container and its page container; if either
                // is missing the call is a no-op that returns null.
                if (container != null) {
                    ITNPageContainer pageContainer = container.getPageContainer();
                    if (pageContainer != null) {
                        pageContainer.refresh();
                    }
                }
                break;
            case "refreshWithoutBuild":
                if (container != null) {
                    ITNPageContainer pageContainer = container.getPageContainer();
                    if (pageContainer != null) {
                        pageContainer.refreshWithoutBuild();
                    }
                }
                break;
            case "setStatusBarColorType":
                Activity activity = weakActivity.get();
                // Checks the activity, the link and a non-empty first parameter before params[0]
                // is read below.
                if (activity == null || container == null
                        || params == null || params.length <= 0
                        || params[0] == null || TextUtils.isEmpty(params[0].toString())) {
                    return null;
                }
                // Only the exact strings DARK and LIGHT act, each by posting a runnable built from
                // the activity to the UI thread; any other value, such as lowercase dark, does
                // nothing.
                switch (params[0].toString()) {
                    case "DARK":
                        activity.runOnUiThread(new g(activity, 3));
                        break;
                    case "LIGHT":
                        activity.runOnUiThread(new h(activity, 4));
                        break;
                }
                break;
            case "getParams":
                if (params.length < 1) {
                    return null;
                }

                Object key = params[0];
                // One string argument returns the whole parsed object. A second string argument
                // names an entry read through TaroNativeUtils.getPreData. A non-string first
                // argument gives null.
                if (key instanceof String) {
                    if (params.length < 2) {
                        // A parse failure is swallowed and null is returned. For example,
                        // getParams("pageParams") with pageParams {"a":1} returns that parsed
                        // object, and later calls get the same instance.
                        try {
                            if ("pageParams".equals(key)) {
                                if (pageParamsCache == null) {
                                    pageParamsCache = new JSONObject(config.pageParams);
                                }

                                return pageParamsCache;
                            } else if ("businessParams".equals(key)) {
                                if (businessParamsCache == null) {
                                    businessParamsCache = new JSONObject(config.businessParams);
                                }

                                return businessParamsCache;
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                    } else {
                        Object arrKey = params[1];
                        if (!(arrKey instanceof String)) {
                            return null;
                        }
                        String preKey = (String) key;
                        String preArrKey = (String) arrKey;
                        // Both keys must be non-empty. For example, ("pageParams", "a") reads
                        // entry a from the cached page object.
                        if (TextUtils.isEmpty(preKey) || TextUtils.isEmpty(preArrKey)) {
                            return null;
                        }

                        if ("pageParams".equals(preKey)) {
                            // Reuses the cached object when one exists, so the JSON string is
                            // parsed at most once after it succeeds.
                            if (pageParamsCache != null) {
                                return TaroNativeUtils.getPreData(pageParamsCache, preArrKey);
                            }

                            try {
                                // The first lookup parses and caches the object, so the cache
                                // fills whether the whole object or a single entry was asked for
                                // first.
                                pageParamsCache = new JSONObject(config.pageParams);
                                return TaroNativeUtils.getPreData(pageParamsCache, preArrKey);
                            } catch (Exception e) {
                                // ignore
                            }
                        } else if ("businessParams".equals(preKey)) {
                            if (businessParamsCache != null) {
                                return TaroNativeUtils.getPreData(businessParamsCache, preArrKey);
                            }

                            try {
                                businessParamsCache = new JSONObject(config.businessParams);
                                return TaroNativeUtils.getPreData(businessParamsCache, preArrKey);
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    }
                }

                break;
        }
        return null;
    }
}
