/*
 * Turns a non-empty scan result string into a network request. It builds the report channels from
 * UmidManager and DynamicConfig and sends the request with a new ScanListener that handles the
 * reply. After sending, it removes itself from the shared DeviceInfoReporter's scanListeners, so
 * each evaluator sends at most once.
 */
package app.deviceinfo;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jd.security.norbelor.core.base.interfaces.IEvaScan;
import com.jd.security.norbelor.eva.net.Netty;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dlb.UmidManager;
import app.guard.DynamicConfig;

public final class ScanEvaluator implements IEvaScan {

    @Override
    public final void onScanResult(int i, String jsonStr, long l) {
        // A null or empty result is ignored, and the evaluator stays registered for a later call.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            final JSONObject jsonObject = new JSONObject(jsonStr);

            final JSONArray channels = new JSONArray();
            // The channels array may end up with zero, one or two entries. It is sent under key
            // "11" next to key "0" with a null value.
            if (UmidManager.isEnabled()) {
                channels.put(Netty.ReportChannel.UMT.getVal());
            }
            if (!DynamicConfig.isServerTokenOff()) {
                channels.put(Netty.ReportChannel.SRVTK.getVal());
            }

            final Netty.ListenerRegistry registry = new Netty.ListenerRegistry();
            registry.addEntry(new Netty.SortablePair<>("0", null));
            registry.addEntry(new Netty.SortablePair<>("11", channels));

            Netty.sendRequest(jsonObject, 0L, new ScanListener(), registry);

            final CopyOnWriteArrayList<IEvaScan> listeners =
                    DeviceInfoReporter.InstanceHolder.INSTANCE.scanListeners;
            if (listeners != null) {
                // This is reached only if parsing and sending did not throw. If they did, the
                // catch below swallows the error and the evaluator stays in the list.
                listeners.remove(this);
            }

        } catch (Throwable ignore) {

        }
    }

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public final boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj instanceof ScanEvaluator) {
            final ScanEvaluator target = (ScanEvaluator) obj;
            // TextUtils.isEmpty(null) is true, so this branch is never entered. Every non-null
            // argument falls through to Object identity, which is what remove(this) relies on.
            if (!TextUtils.isEmpty(null) && !TextUtils.isEmpty(null)) {
                if (TextUtils.equals(null, null)) {
                    return true;
                }
                return super.equals(obj);
            }
        }
        return super.equals(obj);
    }
}
