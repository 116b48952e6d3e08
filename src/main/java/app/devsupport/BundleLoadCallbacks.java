package app.devsupport;

import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.zenvevik.core.react.devsupport.interfaces.BundleLoadCallback;

/** What the script engine's bundle-load callbacks share: a failed load is logged and reported. */
public final class BundleLoadCallbacks {

    private static final String TAG = "BundleLoadCallbacks";

    private BundleLoadCallbacks() {
    }

    public static void onError(BundleLoadCallback callback, Exception cause) {
        if (Log.E) {
            Log.e(TAG, "bundle load failed: " + callback, cause);
        }
        ExceptionReporter.reportExceptionToBugly(cause);
    }
}
