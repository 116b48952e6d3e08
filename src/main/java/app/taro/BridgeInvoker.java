/*
 * Deprecated bridge entry point that accepts a processor, a weak reference, a method name, params
 * and varargs, ignores them all and returns null.
 */
package app.taro;

import com.jd.taronative.api.interfaces.IBridgeProcessor;

import java.lang.ref.WeakReference;

public final class BridgeInvoker {
    @Deprecated
    public static Object invokeBridge(IBridgeProcessor processor, WeakReference weakRef,
                                      String method, String params, Object... extraArgs) {
        return null;
    }
}
