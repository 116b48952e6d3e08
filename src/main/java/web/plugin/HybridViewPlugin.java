/*
 * Base view module that runs JavaScript through a caller set with setVelleVanCaller. callJS posts
 * a kind-0 JsCallTask to the main looper, and that task passes the string to runCallJS. The caller
 * evaluates the string, and the result goes to the callback's onSuccess. Lifecycle, touch and data
 * hooks are empty defaults, and onViewCreated returns null.
 */
package web.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.jd.xbridge.base.IBridgeCallback;
import com.weltetia.web.sdk.external.interfaces.IVelleVanCaller;
import com.weltetia.web.sdk.external.plugin.VelleVanViewModule;

import java.util.Map;

public abstract class HybridViewPlugin extends VelleVanViewModule {
    private IVelleVanCaller velleVanCaller;
    private final String Tag;

    public HybridViewPlugin() {
        Tag = "JDHybridViewPlugin";
    }

    /**
     * 执行js并将结果回传给callback
     */
    public static void runCallJS(HybridViewPlugin plugin, String script, IBridgeCallback callback) {
        // A null callback simply discards the result, and only success is ever reported.
        plugin.velleVanCaller.evaluateJavascript(script, result -> {
            if (callback != null) {
                callback.onSuccess(result);
            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {}

    @Override
    public void onSizeChanged(int width, int height) {}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onViewDestroyed() {}

    @Override
    public View onViewCreated(Context context) {
        return null;
    }

    @Override
    public void onViewShow() {}

    public void callNative(String jsonMap, IBridgeCallback iBridgeCallback) {
    }

    /**
     * 在主线程中执行js
     */
    public void callJS(String jsonMap, IBridgeCallback iBridgeCallback) {
        // Before a caller is set, the call is dropped and the callback is never invoked.
        if (velleVanCaller == null) {
            return;
        }

        // Posting means the script runs later on the main thread, whatever thread calls this, and
        // callJS returns at once.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new JsCallTask(this, jsonMap, iBridgeCallback, 0));
    }

    @Override
    public void onDestroy() {

    }

    public final void setVelleVanCaller(IVelleVanCaller pluginCaller) {
        this.velleVanCaller = pluginCaller;
    }

    public void getData(Context context, Map<String, String> arguments, String resultKey) {

    }

}
