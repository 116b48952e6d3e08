/*
 * Counts slow-request events in a sliding time window and asks the dial-test SDK for an immediate
 * active test once enough events fall inside it. The singleton's triggerEvent locks the timestamp
 * queue while it loads the probe settings once from remote config, appends the current time, drops
 * stale entries and compares the remaining count with the threshold.
 */
package com.weltetia.jdsdk.network.toolbox;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.sdk.dialingtest.JdDTSdk;

import config.ConfigSwitch;

import java.util.LinkedList;
import java.util.Queue;

public class ActiveTestUtils {

    private volatile SlowRequestProbeConfig slowRequestProbeConfig;

    /**
     * Builds the config on first use and caches it for the life of the instance. A non-numeric
     * count or period makes parseInt throw before the field is set; triggerEvent swallows the
     * error and loading is retried on the next call.
     */
    private SlowRequestProbeConfig getSlowRequestProbeConfig() {
        if (slowRequestProbeConfig == null) {
            boolean isEnableSlowReqProbe = ConfigSwitch.isConfigValueEqual("JDImage", "reqProbe", "enableSlowReqProbe", "0", "1");
            int probeCount = Integer.parseInt(JDMobileConfig.getInstance().getConfig("JDImage", "reqProbe", "slowReqProbeCnt", "5"));
            int probePeriodInMilliSeconds = Integer.parseInt(JDMobileConfig.getInstance().getConfig("JDImage", "reqProbe", "slowReqProbePeriod", "60000"));
            SlowRequestProbeConfig config = new SlowRequestProbeConfig();
            config.isEnable = isEnableSlowReqProbe;
            config.probeCount = probeCount;
            config.probePeriod = probePeriodInMilliSeconds;
            slowRequestProbeConfig  = config;
        }
        return slowRequestProbeConfig ;
    }

    private final Queue<Long> timestamps = new LinkedList<>();

    private ActiveTestUtils() {
    }

    private static volatile ActiveTestUtils instance;

    public static ActiveTestUtils getInstance() {
        if (instance == null) {
            synchronized (ActiveTestUtils.class) {
                if (instance == null) {
                    instance = new ActiveTestUtils();
                }
            }
        }
        return instance;
    }

    public void triggerEvent() {
        synchronized (timestamps) {
            try {
                SlowRequestProbeConfig config = getSlowRequestProbeConfig();
                if (config.isEnable) {
                    long currentTime = System.currentTimeMillis();
                    timestamps.add(currentTime);
                    // drop timestamps older than the probe period
                    while (!timestamps.isEmpty()) {
                        Long oldestTime = timestamps.peek();
                        // An entry exactly probePeriod old is kept, because the test is strictly
                        // less than.
                        if (oldestTime != null && oldestTime < currentTime - config.probePeriod) {
                            timestamps.poll();
                        } else {
                            break;
                        }
                    }

                    // With the defaults of 5 and 60000 ms, the fifth event within a minute fires
                    // the test. The queue is not cleared afterwards, so each further event fires
                    // again while five or more remain in the window.
                    if (timestamps.size() >= config.probeCount) {
                        JdDTSdk.doActiveTestImmediately();
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static class SlowRequestProbeConfig {

        private SlowRequestProbeConfig() {
        }

        public boolean isEnable;
        public int probeCount;
        public int probePeriod;
    }
}
