/*
 * Handles the outcome of a strategy request. A result is saved to preferences under STRATEGY,
 * parsed into CrashReportManager.strategy, and its sampling, throttle and retry limits are copied
 * into shared config values. Success and failure both then upload with the current strategy's
 * upload config when uploading is enabled, so a failed fetch uses whatever strategy is already
 * held.
 */
package com.weltetia.sdk.jdcrashreport;

import app.cashier.CashierLogger;
import app.crash.CrashPrefs;
import jdcrashreport.core.BitmapLoadCallback;
import jdcrashreport.core.CrashUploader;
import limits.ConfigHolder;
import limits.ConfigValue;
import limits.RetryConfig;
import limits.SamplingConfig;
import limits.ThrottleConfig;
import strategy.StrategyParser;

import org.json.JSONObject;

public final class StrategyResultCallback implements BitmapLoadCallback.StrategyCallback
{
    @Override // jdcrashreport.core.BitmapLoadCallback.StrategyCallback
    public final void onFailed(String message)
    {
        CashierLogger.logLongString("Strategy onFailed:" + message);
        if (CrashReportManager.isUploadEnabled()) {
            CrashUploader.upload(CrashReportManager.getStrategy().uploadConfig);
        }
    }

    @Override // jdcrashreport.core.BitmapLoadCallback.StrategyCallback
    public final void onResult(JSONObject strategyJson)
    {
        CashierLogger.logLongString("Strategy onResult:" + strategyJson);
        // A null result skips saving and parsing and keeps the old strategy, but still reaches the
        // upload below.
        if (strategyJson != null) {
            CrashPrefs.putString("STRATEGY", strategyJson.toString());
            CrashReportManager.strategy = StrategyParser.parse(strategyJson);
            ConfigHolder configHolder = SamplingConfig.get();
            int samplingLimit = CrashReportManager.getStrategy().sampling.limit;
            ConfigValue configValue = configHolder.configValue;
            // Negative limits are clamped to zero, so -5 becomes 0 while 20 stays 20. The same
            // applies to the throttle and retry limits.
            configValue.value = Math.max(0, samplingLimit);
            ConfigHolder configHolder2 = ThrottleConfig.get();
            int throttleLimit = CrashReportManager.getStrategy().throttle.limit;
            ConfigValue configValue2 = configHolder2.configValue;
            configValue2.value = Math.max(0, throttleLimit);
            ConfigHolder configHolder3 = RetryConfig.get();
            int retryLimit = CrashReportManager.getStrategy().retry.limit;
            ConfigValue configValue3 = configHolder3.configValue;
            configValue3.value = Math.max(0, retryLimit);
        }
        if (CrashReportManager.isUploadEnabled()) {
            CrashUploader.upload(CrashReportManager.getStrategy().uploadConfig);
        }
    }
}
