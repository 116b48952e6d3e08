// Stand-in for the rendering engine's host (engine not rebuilt): owns the script queue thread and makes page
// surfaces. With no engine, starting succeeds at once without a running instance, and the lifecycle calls have
// nothing to pass on to.
package com.zenvevik.core.react.runtime;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zenvevik.core.react.bridge.ReactContext;
import com.zenvevik.core.react.bridge.queue.MessageQueueThread;
import com.zenvevik.core.react.bridge.queue.MessageQueueThreadImpl;
import com.zenvevik.core.react.defaults.DefaultReactHostDelegate;
import com.zenvevik.core.react.fabric.ComponentFactory;
import com.zenvevik.core.react.runtime.internal.bolts.Task;

public class ReactHostImpl {
    public final Context context;
    public final DefaultReactHostDelegate delegate;
    public final ComponentFactory componentFactory;
    public final boolean allowPackagerServerAccess;
    private volatile MessageQueueThread jsQueueThread;

    public ReactHostImpl(Context context, DefaultReactHostDelegate delegate, ComponentFactory componentFactory,
            boolean allowPackagerServerAccess) {
        this.context = context;
        this.delegate = delegate;
        this.componentFactory = componentFactory;
        this.allowPackagerServerAccess = allowPackagerServerAccess;
    }

    /** The thread page scripts run on; made on first use. */
    public synchronized MessageQueueThread getJsQueueThread() {
        if (jsQueueThread == null) {
            jsQueueThread = new MessageQueueThreadImpl("taro_js");
        }
        return jsQueueThread;
    }

    /** The context of the running instance; null, as no instance runs without the engine. */
    public ReactContext getCurrentReactContext() {
        return null;
    }

    /** The running instance; null without the engine. */
    public ReactInstance getReactInstance() {
        return null;
    }

    public Task<Void> startSync() {
        return Task.forResult(null);
    }

    public ReactSurfaceImpl createSurface(Context context, String moduleName, Bundle initialProps) {
        return new ReactSurfaceImpl(context, moduleName, initialProps);
    }

    public void onHostResume(Activity activity) {
    }

    public void onHostPause(Activity activity) {
    }

    public void onHostDestroy(Activity activity) {
    }

    public void removeAfterReloadListener() {
    }

    /** Stops the script thread; the host is not used afterwards. */
    public synchronized void invalidate() {
        if (jsQueueThread != null) {
            jsQueueThread.quitSynchronous();
            jsQueueThread = null;
        }
    }
}
