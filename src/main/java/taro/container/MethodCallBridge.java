/*
 * Forwards bridge method calls from Taro into the hosting TNContainerView. The four-argument
 * execute hands everything to BridgeInvoker. The three-argument form packs the method name and
 * parameters into a map and fires it as an "onMethodCall" event through the view's delegate. That
 * form always returns null, so the caller gets no result.
 */
package taro.container;

import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.jd.wireless.taro.TNContainerView;
import com.zenvevik.api.bridge.TaroArray;
import com.zenvevik.api.bridge.TaroMap;

import app.taro.BridgeInvoker;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Objects;

public final class MethodCallBridge implements IBridgeProcessor {
    public final TNContainerView view;

    public MethodCallBridge(TNContainerView view) {
        this.view = view;
    }

    @Override
    public final Object execute(WeakReference context, String module, String method, Object... o) {
        return BridgeInvoker.invokeBridge(this, context, module, method, o);
    }

    @Override
    public final Object execute(WeakReference weakReference, String method, Object[] params) {
        int logLevel = TNContainerView.logLevel;
        this.view.hashCode();
        TaroMap.WritableMap body = TaroMap.Companion.createWritableMap();
        TaroArray.WritableArray paramsArray;
        try {
            // A null params array makes Arrays.asList throw; the catch then sends an empty array,
            // so the event still fires.
            paramsArray = TaroArray.Companion.createWritableArray(Arrays.asList(params));
        } catch (Exception ex) {
            paramsArray = TaroArray.Companion.createWritableArray();
        }

        body.putString("method", method);
        body.putArray("params", paramsArray);
        // With no delegate attached, the call is dropped without any event.
        TNContainerView.ViewDelegate delegate = this.view.delegate;
        if (delegate != null) {
            Objects.toString(body);
            delegate.triggerEvent(this.view, "onMethodCall", body);
        }

        return null;
    }
}
