package configsupport;

import com.weltetia.app.mall.bundle.mobileConfig.IRequestResultReportHandler;
import com.weltetia.app.mall.bundle.mobileConfig.JDMoblieConfigListener;
import com.weltetia.corelib.utils.Log;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The remote config's hub: told of every fetch result and of every update, which it hands to the config items
 * registered with it.
 */
public final class ConfigListener implements JDMoblieConfigListener, IRequestResultReportHandler {
    private static final String TAG = "ConfigListener";

    /** Whether the meta config is on ("JDConfig"/"mata"/"enable" is "1"). */
    public boolean metaEnabled;

    public final CopyOnWriteArrayList<JDMoblieConfigListener> items = new CopyOnWriteArrayList<>();

    public void addItem(JDMoblieConfigListener item) {
        if (item != null && !items.contains(item)) {
            items.add(item);
        }
    }

    @Override
    public void onConfigUpdate() {
        for (JDMoblieConfigListener item : items) {
            item.onConfigUpdate();
        }
    }

    @Override
    public void onRequestResult(boolean success, String message) {
        if (Log.D) {
            Log.d(TAG, "config request " + (success ? "succeeded" : "failed") + ": " + message);
        }
    }
}
