/*
 * Supplies the network SDK with a reporter of request timings. The instance reportPerformance
 * queues each non-null entity as a task on one shared background thread, so the caller is not held
 * up. The static reportPerformance builds one entity's JSON (url, functionId and, when present,
 * the timing phases) and sends it as a "NetPerformance" system event.
 */
package com.weltetia.common.network;

import com.jd.libs.xwin.base.controller.WebViewTask;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.jdsdk.network.performance.Metrics;
import com.weltetia.jdsdk.network.performance.NetPerformanceReporter;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's parts the network SDK depends on. */
public final class JDNetworkDependencyFactory {

    /** Sends the network SDK's request timings to analytics, off the network thread. */
    public static final class NetPerformanceReporterImpl implements NetPerformanceReporter {
        /**
         * One thread shared by all reporters, so queued reports run one at a time in the order
         * they came.
         */
        private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

        @Override
        public void reportPerformance(Entity entity) {
            // A null entity is dropped before anything is queued.
            if (entity != null) {
                EXECUTOR.execute(new WebViewTask(3, this, entity));
            }
        }

        /** One request's phases (ms) as a system event. */
        public static void reportPerformance(NetPerformanceReporterImpl reporter, Entity entity) {
            if (entity == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject();
                json.put("url", entity.url);
                json.put("functionId", entity.functionId);
                // Without metrics, the event carries only url and functionId.
                Metrics metrics = entity.metrics;
                if (metrics != null) {
                    json.put("queueTime", metrics.getQueueTime());
                    json.put("connectionTime", metrics.getConnectionTime());
                    json.put("requestBodyTime", metrics.getRequestBodyTime());
                    json.put("firstPackageTime", metrics.getFirstPackageTime());
                    json.put("totalTime", metrics.getTotalTime());
                    // The enum constant's name, or an empty string when no downgrade type is set.
                    json.put("downGrade", metrics.downGradeType != null ? metrics.downGradeType.name() : "");
                }
                JDMtaUtils.sendSysData(JdSdk.getInstance().getApplicationContext(), "NetPerformance", "", "", "", "",
                        json.toString(), "", "", "", null, null);
            } catch (Exception e) {
                // Any exception from building or sending the event is swallowed here, so a failed
                // report never reaches the caller.
                e.getMessage();
            }
        }
    }
}
