/*
 * Holds a shared AtomicBoolean, false at start, that HybridPayLinkInitTask compare-and-sets before
 * running hybrid init.
 */
package app.startup;

import java.util.concurrent.atomic.AtomicBoolean;

public final class HybridInitState {

    /**
     * 防止多次触发初始化的标记位
     */
    public static final AtomicBoolean hybridInitialized =
            new AtomicBoolean(false);
}
