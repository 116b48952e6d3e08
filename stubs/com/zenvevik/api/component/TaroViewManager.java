// Stand-in for the Taro runtime's view manager base (engine not rebuilt): an app component names
// itself and makes its view; the engine side delegates both to it.
package com.zenvevik.api.component;

import android.content.Context;
import android.view.View;

import com.zenvevik.core.host.ComponentHost;
import com.zenvevik.core.react.bridge.ReactApplicationContext;
import com.zenvevik.core.react.uimanager.ViewManager;

import java.lang.ref.WeakReference;

public abstract class TaroViewManager<T extends View> implements ITaroViewManager {

    public abstract T createView(Context context);

    @Override
    public ViewManager<T> createInner(ReactApplicationContext reactContext, WeakReference<ComponentHost> host) {
        final TaroViewManager<T> owner = this;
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
