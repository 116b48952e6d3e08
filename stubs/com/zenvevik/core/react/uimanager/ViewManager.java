// Stand-in for the Taro rendering engine's view manager base (engine not rebuilt): a named maker of
// one kind of native view.
package com.zenvevik.core.react.uimanager;

import android.content.Context;
import android.view.View;

public abstract class ViewManager<T extends View> {

    /** The component name page scripts use. */
    public abstract String getName();

    protected abstract T createViewInstance(Context context);

    public T createView(Context context) {
        return createViewInstance(context);
    }
}
