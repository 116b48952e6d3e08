/*
 * Pairs a TraceSettings with a DegradeStrategy, so ConfigSaveTask can parse a config with the
 * strategy and store it on those settings.
 */
package app.log;

import com.branorio.trace.config.DegradeStrategy;

public final class DegradeHolder {

    public final TraceSettings settings;

    public final DegradeStrategy degradeStrategy;

    public DegradeHolder(TraceSettings settings, DegradeStrategy degradeStrategy) {
        this.settings = settings;
        this.degradeStrategy = degradeStrategy;
    }
}
