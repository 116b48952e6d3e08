/*
 * Routes named bridge calls from the page to BridgeFunction handlers kept in a string-keyed map.
 * injectBaseBridgeImpl fills the map with handlers built around the given IBaseBridgeInterface.
 * The three-argument execute looks a handler up by methodName and applies it to the activity
 * reference and the arguments. Until injectBaseBridgeImpl has run with a non-null interface the
 * map stays empty, so every lookup yields null.
 */
package com.weltetia.common.corepage.core;

import android.app.Activity;
import android.text.TextUtils;

import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.weltetia.common.recommend.tnc.recommend.AddcartClickBridgeFunction;
import com.weltetia.common.recommend.tnc.recommend.BenefitReceiveBridgeFunction;
import com.weltetia.common.recommend.tnc.recommend.RemoveWithoutAniBridgeFunction;
import com.weltetia.common.recommend.tnc.recommend.ScrollsToTopBridgeFunction;
import com.weltetia.common.recommend.tnc.recommend.UpdatePackageDataBridgeFunction;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Objects;

import app.taro.BridgeInvoker;

public class CoreBaseBridgeProcessor implements IBridgeProcessor {

    public static final String METHOD_UTIL = "tnc_util";

    public static final String METHOD_POP_OPERATE = "pop_layout";

    public static final String METHOD_LIST_OPERATE = "list_operate";

    public static final String METHOD_LIST_VIEW_OPERATE = "list_view_operate";

    public static final String METHOD_VALUE = "value";

    public static final String METHOD_JSON_OPERATER = "json_operate";

    public static final String METHOD_MOBILE_CONFIG = "mobile_config";

    /**
     * Replaced on each injection; handlers registered earlier keep the interface they were built
     * with.
     */
    public IBaseBridgeInterface bridgeInterface;

    /**
     * Keyed by method name; a later registration under the same key replaces the earlier one, so
     * injecting again overwrites all six entries.
     */
    public final HashMap<String, BridgeFunction> functions = new HashMap<>();

    public void injectBaseBridgeImpl(IBaseBridgeInterface bridgeInterface) {
        this.bridgeInterface = bridgeInterface;
        if (this.bridgeInterface != null) {
            registerFunction(METHOD_JSON_OPERATER, new ScrollsToTopBridgeFunction(this.bridgeInterface, 1));
            registerFunction(METHOD_LIST_OPERATE, new BenefitReceiveBridgeFunction(Objects.requireNonNull(this.bridgeInterface), 1));
            registerFunction(METHOD_LIST_VIEW_OPERATE, new RemoveWithoutAniBridgeFunction(Objects.requireNonNull(this.bridgeInterface), 1));
            registerFunction(METHOD_VALUE, new AddcartClickBridgeFunction(Objects.requireNonNull(this.bridgeInterface), 1));
            registerFunction(METHOD_MOBILE_CONFIG, new UpdatePackageDataBridgeFunction(Objects.requireNonNull(this.bridgeInterface), 1));
            // The method reference adapts bridgeInterface.util to the BridgeFunction shape and
            // binds the interface that is current at registration.
            registerFunction(METHOD_UTIL, this.bridgeInterface::util);

        }



    }

    public final void registerFunction(String key, BridgeFunction function) {
        // Null or empty keys are ignored; a null function is stored as given, and execute treats
        // it like a missing key.
        if (!TextUtils.isEmpty(key)) {
            functions.put(key, function);
        }

    }

    @Override
    public final Object execute(WeakReference<Activity> weakReference, String eventName, String methodName, Object... objects) {
        // The event form goes to BridgeInvoker together with this processor instead of looking up
        // the functions map directly.
        return BridgeInvoker.invokeBridge(this, weakReference, eventName, methodName, objects);
    }

    @Override
    public Object execute(WeakReference<Activity> weakReference, String methodName, Object... objects) {
        // Unknown names return null. Any Exception thrown by the handler is logged with its
        // message and also turned into null, so callers cannot tell a failure from a handler that
        // returned null.
        BridgeFunction function = functions.get(methodName);
        if (function != null) {
            try {
                TncLog.logI("bridge","execute method:" + methodName);
                return function.apply(weakReference, objects);
            }catch (Exception e){
                TncLog.logE("bridge","execute method:" + methodName + " error: " + e.getMessage());
                return null;
            }

        }
        return null;
    }
}
