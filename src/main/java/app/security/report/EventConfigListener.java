/*
 * Completion callback for a report about one ScheduledTask. On success it stamps lastReportTime
 * with the current time and saves the task through saveEventConfig, which only replaces an equal
 * task already stored; failure and plain responses are ignored.
 */
package app.security.report;

import com.jd.security.norbelor.eva.net.Netty;

import org.json.JSONObject;

import taskmodel.ScheduledTask;

public final class EventConfigListener implements Netty.IListener {
    public final ScheduledTask config;

    public EventConfigListener(ScheduledTask scheduledTask) {
        this.config = scheduledTask;
    }

    @Override // com.jd.security.norbelor.eva.net.Netty.IListener
    public final void onFailed(String str) {
    }

    @Override // com.jd.security.norbelor.eva.net.Netty.IListener
    public final void onResponse(int i, JSONObject jSONObject) {
    }

    @Override // com.jd.security.norbelor.eva.net.Netty.IListener
    public final void onSuccess(JSONObject jSONObject) {
        ScheduledTask scheduledTask = this.config;
        scheduledTask.lastReportTime = System.currentTimeMillis();
        EventConfigStore.InstanceHolder.INSTANCE.saveEventConfig(scheduledTask);
    }
}
