/*
 * Callback notifiers whose bodies are empty, so the callback never receives a start or result
 * event.
 */
package app.taro;

import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.jd.taronative.api.interfaces.TNImageInfo;

public final class ImageCallbackUtil {
    public static void notifyStart(ITNImageCallback callback) { }

    public static void notifyResult(ITNImageCallback callback, TNImageInfo info) { }
}
