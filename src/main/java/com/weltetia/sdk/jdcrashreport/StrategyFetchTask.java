/*
 * Unless the held strategy is still fresh, a strategy request carrying a StrategyResultCallback is
 * posted to the async executor. If posting throws, the strategy is reset.
 */
package com.weltetia.sdk.jdcrashreport;

import app.crash.AsyncExecutor;
import jdcrashreport.core.BitmapLoadCallback;

public final class StrategyFetchTask implements Runnable
{
    @Override // java.lang.Runnable
    public final void run()
    {
        if (CrashReportManager.isStrategyFresh()) {
            return;
        }
        StrategyResultCallback strategyCallback = new StrategyResultCallback();
        synchronized (BitmapLoadCallback.class) {
            try {
                AsyncExecutor.post(new BitmapLoadCallback.StrategyRequestTask(strategyCallback));
            } catch (Exception ignored) {
                CrashReportManager.resetStrategy();
            }
        }
    }
}
