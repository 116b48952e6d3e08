package com.weltetia.jdma.storage;

/**
 * Init-time switches of the analytics SDK's event-id strategy: whether the strategy (policy download and
 * storage) is on, and whether the first config request of a process is skipped.
 */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    private volatile boolean strategyEnabled = true;
    private volatile boolean skipFirstRequest = false;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public boolean isStrategyEnabled() {
        return strategyEnabled;
    }

    public boolean shouldSkipFirstRequest() {
        return skipFirstRequest;
    }
}
