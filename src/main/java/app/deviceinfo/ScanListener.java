/*
 * Handles the reply to a request sent by ScanEvaluator. It mirrors ReportListener but finds the
 * DeviceInfoReporter through its singleton holder and checks it for null first. A response reports
 * the config record's joined value with the current time, records event 3 and clears the reporting
 * flag. A failure only clears the flag, and a success forwards the JSON to onConfigRefresh.
 */
package app.deviceinfo;

import com.jd.lib.productdetail.core.engine.PathJoiner;
import com.jd.security.norbelor.eva.net.Netty;

import org.json.JSONObject;

import app.deviceconfig.DeviceConfigRecord;
import app.deviceconfig.DeviceRecord;
import app.security2.ServiceComponents;

public final class ScanListener implements Netty.IListener {

    @Override
    public final void onResponse(int code, JSONObject perspective) {
        final DeviceInfoReporter sInstance = DeviceInfoReporter.InstanceHolder.INSTANCE;
        if (sInstance != null) {
            final ServiceComponents callbacks = sInstance.services;
            if (callbacks != null) {
                // The holder is cast to DeviceConfigRecord before the null check, as in
                // ReportListener.
                final DeviceRecord record = (DeviceConfigRecord) callbacks.configHolder;
                if (record != null) {
                    final long timestamp = System.currentTimeMillis();
                    final StringBuilder splitter = new StringBuilder();
                    final String tk = PathJoiner.join(splitter, record.value, "");
                    record.reporter.report(tk, timestamp);
                }
            }
            sInstance.recordEvent(3);
            // The reporting flag is cleared only when a response arrives. onFailed clears it
            // without recording an event.
            sInstance.reporting.set(false);
        }
    }

    @Override
    public final void onFailed(String s) {
        final DeviceInfoReporter sInstance = DeviceInfoReporter.InstanceHolder.INSTANCE;
        if (sInstance != null) {
            sInstance.reporting.set(false);
        }
    }

    @Override
    public final void onSuccess(JSONObject jsonObject) {
        final DeviceInfoReporter sInstance = DeviceInfoReporter.InstanceHolder.INSTANCE;
        if (sInstance != null) {
            sInstance.onConfigRefresh(jsonObject);
        }
    }

}
