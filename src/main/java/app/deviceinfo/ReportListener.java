/*
 * Handles the Netty.IListener callbacks for a report request made through a DeviceInfoReporter
 * passed in the constructor. A response passes the config record's joined value and the current
 * time to its reporter, records event 3 and clears the owner's reporting flag.
 */
package app.deviceinfo;

import com.jd.lib.productdetail.core.engine.PathJoiner;
import com.jd.security.norbelor.eva.net.Netty;

import org.json.JSONObject;

import app.deviceconfig.DeviceConfigRecord;
import app.deviceconfig.DeviceRecord;
import app.security2.ServiceComponents;

public final class ReportListener implements Netty.IListener {

    public final DeviceInfoReporter owner;

    public ReportListener(final DeviceInfoReporter owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(int code, JSONObject jsonObject) {
        final ServiceComponents callbacks = owner.services;
        if (callbacks != null) {
            // The holder is cast to DeviceConfigRecord and used as a DeviceRecord. The cast
            // happens before the null check.
            final DeviceRecord record = (DeviceConfigRecord) callbacks.configHolder;
            if (record != null) {
                final long timestamp = System.currentTimeMillis();
                final StringBuilder container = new StringBuilder();
                final String tk = PathJoiner.join(container, record.value, "");
                record.reporter.report(tk, timestamp);
            }
        }
        owner.recordEvent(3);
        // The flag is cleared after the event is recorded, so both response and failure end the
        // reporting state.
        owner.reporting.set(false);
    }

    @Override
    public final void onFailed(String s) {
        owner.reporting.set(false);
    }

    @Override
    public final void onSuccess(JSONObject jsonObject) {
        // This only forwards the JSON to onConfigRefresh and leaves the reporting flag as it is.
        owner.onConfigRefresh(jsonObject);
    }

}
