// Stand-in for the Taro runtime's view manager base (engine not rebuilt): an app component names
// itself and makes its view; the engine side delegates both to it.
package com.zenvevik.api.component;

import android.content.Context;
import android.view.View;

import com.zenvevik.api.TaroContext;
import com.zenvevik.api.bridge.TaroArray;
import com.zenvevik.core.host.ComponentHost;
import com.zenvevik.core.react.bridge.ReactApplicationContext;
import com.zenvevik.core.react.uimanager.ViewManager;

import java.lang.ref.WeakReference;

public abstract class TaroViewManager<T extends View> implements ITaroViewManager {

    private WeakReference<TaroContext> taroContextRef;

    /** The page this manager was bound to, when its host is a page context. */
    public WeakReference<TaroContext> getTaroContextRef() {
        return taroContextRef;
    }

    public abstract T createView(Context context);

    /** Sets one prop on the view; false when this manager does not handle it. */
    public boolean setProperty(T view, String propName, Object value) {
        return false;
    }

    /** Runs a command a page script sent to the view. */
    public void receiveCommand(T view, String commandName, TaroArray.ReadableArray args) {
    }

    /** Called once all props of one update are set on the view. */
    public void onAfterUpdateTransaction(T view) {
    }

    /** Called when the engine drops the view. */
    public void onDropViewInstance(T view) {
    }

    /** Sets the view's pointer-events mode ("AUTO", "NONE", ...); touch routing is the engine's, so nothing changes without it. */
    public void setPointerEvents(View view, String pointerEvents) {
    }

    /** Tells the engine's layout the view's content size; there is no layout to tell without the engine. */
    public void updateContentSize(T view, float width, float height) {
    }

    /** Called when the page that owns this manager goes away. */
    public void invalidate() {
    }

    /** The emitter the engine attached to the view for its events; none without a running engine. */
    public TaroEventEmitter getTaroEventEmitter(View view) {
        return null;
    }

    @Override
    public ViewManager<T> createInner(ReactApplicationContext reactContext, WeakReference<ComponentHost> host) {
        final TaroViewManager<T> owner = this;
        ComponentHost componentHost = host != null ? host.get() : null;
        if (componentHost instanceof TaroContext) {
            taroContextRef = new WeakReference<>((TaroContext) componentHost);
        }
        return new ViewManager<T>() {
            @Override
            public String getName() {
                return owner.getName();
            }

            @Override
            protected T createViewInstance(Context context) {
                return owner.createView(context);
            }
        };
    }
}
