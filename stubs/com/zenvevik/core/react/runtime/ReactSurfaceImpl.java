// Stand-in for the rendering engine's surface (engine not rebuilt): one page module shown in its own view. With no
// engine, starting it renders nothing and succeeds at once.
package com.zenvevik.core.react.runtime;

import android.content.Context;
import android.os.Bundle;

import com.zenvevik.core.react.runtime.internal.bolts.Task;

public class ReactSurfaceImpl {
    public final String moduleName;
    public final Bundle initialProps;
    private final ReactSurfaceView view;
    private volatile boolean running;

    public ReactSurfaceImpl(Context context, String moduleName, Bundle initialProps) {
        this.moduleName = moduleName;
        this.initialProps = initialProps;
        this.view = new ReactSurfaceView(context, this);
    }

    public ReactSurfaceView getView() {
        return view;
    }

    public boolean isRunning() {
        return running;
    }

    public Task<Void> startSync(int rootTag) {
        running = true;
        return Task.forResult(null);
    }

    public Task<Void> stop() {
        running = false;
        return Task.forResult(null);
    }
}
