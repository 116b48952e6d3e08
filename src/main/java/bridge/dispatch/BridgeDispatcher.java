/*
 * Routes a bridge call named "key.method" to a processor registered under that key, converting
 * arguments and the result between TNValue and Java objects. Processors are registered by key into
 * a shared map. On dispatch, a map supplied by the caller is checked first and then the registered
 * map, both under the static LOCK. The matched processor is invoked through the most specific
 * interface it implements, with the generic execute as a fallback, and the context's task name and
 * time are updated around the call.
 */
package bridge.dispatch;

import android.app.Activity;
import android.text.TextUtils;

import com.jd.taronative.api.TNValue;
import com.jd.taronative.api.interfaces.BaseBridgeProcessor;
import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.jd.taronative.api.interfaces.WithTNContextProcessor;
import com.jd.taronative.api.interfaces.view.WithTNApiProcessor;
import com.jd.taronative.base.IBridgeDispatcher;
import com.jd.taronative.base.TNContext;
import com.jd.taronative.utils.TaroValueUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 桥接分发。
 */
public final class BridgeDispatcher implements IBridgeDispatcher {
    /**
     * Keyed by the part of the method name before the first dot. Registering the same key a second
     * time replaces the earlier processor.
     */
    public final HashMap<String, IBridgeProcessor> processors = new HashMap<>();
    /**
     * The lock is static, so every dispatcher instance shares it even though each instance has its
     * own map.
     */
    public static final Object LOCK = new Object();

    @Override
    public final void register(String bridgeId, IBridgeProcessor processor) {
        synchronized (LOCK) {
            processors.put(bridgeId, processor);
        }
    }

    @Override
    public final TNValue dispatch(
            Map<String, IBridgeProcessor> tempProcessor,
            WeakReference<Activity> activity,
            String methodName,
            TNContext context,
            TNValue... args
    ) {
        if (TextUtils.isEmpty(methodName)) {
            return null;
        }

        // split takes a regex, so the dot is escaped. For example, "a.b.c" gives three parts, and
        // only "a" (the key) and "b" (the method) are used.
        String[] methodInfo = methodName.split("\\.");
        // A name with no dot, such as "share", yields one part. So does "share.", because split
        // drops trailing empty strings. Both return null.
        if (methodInfo.length < 2) {
            return null;
        }

        String bridgeKey = methodInfo[0];
        //优先找临时BridgeManager

        IBridgeProcessor processor;
        synchronized (LOCK) {
            // A null temporary map, or a key missing from it, falls back to the registered map. An
            // entry in the temporary map wins over a registered one with the same key.
            if (tempProcessor == null || (processor = tempProcessor.get(bridgeKey)) == null) {
                processor = processors.get(bridgeKey);
            }
        }

        if (processor == null) {
            return null;
        }

        TNValue result = null;

        // The full dotted name is recorded as the task. If the processor throws, updateTaskTime
        // below is not reached.
        context.updateTask(methodName);

        // The branches are tested in this order, so a processor implementing several interfaces
        // takes the first match. BaseBridgeProcessor is called with an empty string as its second
        // argument.
        if (processor instanceof BaseBridgeProcessor) {
            final Object javaObj = processor.execute(activity, "", methodInfo[1], TaroValueUtils.toJavaValues(context, args));
            result = TaroValueUtils.toTNValue(javaObj, context);
        } else if (processor instanceof WithTNContextProcessor) {
            final Object javaObj = ((WithTNContextProcessor) processor).execute(activity, context, methodInfo[1], TaroValueUtils.toJavaValues(context, args));
            result = TaroValueUtils.toTNValue(javaObj, context);
        } else if (processor instanceof WithTNApiProcessor) {
            Object jdResult = ((WithTNApiProcessor) processor).executeWithTNApi(activity, context, methodInfo[1], TaroValueUtils.toJavaValues(context, args));
            result = TaroValueUtils.toTNValue(jdResult, context);
        }
        // This runs when no branch matched, and also when a matched branch produced a null
        // TNValue, so the generic execute can run after a typed one.
        if (result == null) {
            final Object javaValue = processor.execute(activity, methodInfo[1], TaroValueUtils.toJavaValues(context, args));
            result = TaroValueUtils.toTNValue(javaValue, context);
        }
        context.updateTaskTime();

        return result;
    }
}
