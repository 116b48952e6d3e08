/*
 * Restores the performance SDK's strategy from the strategyInfo shared preferences into
 * StrategyManager.
 */
package performance.jd.jdreportperformance.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.wireless.libs.jdperformancesdk.strategy.StrategyManager;

import logging.PerfLogger;

import org.json.JSONObject;

import perfcore.PerformanceCore;

public class PerfHostManager {

    public static void initStrategy() {
        StrategyManager strategyManager = StrategyManager.getInstance();
        try {
            // Nothing is loaded unless PerformanceCore already holds a context; any exception from
            // this outer block is swallowed.
            if (PerformanceCore.getInstance().context != null) {
                Context context = PerformanceCore.getInstance().context;
                String localConfig = "";
                if (context != null) {
                    localConfig = context.getSharedPreferences("strategyInfo", Context.MODE_PRIVATE).getString("strategy", "");
                }
                PerfLogger.log("Strategy", "initStrategy local config = " + localConfig);
                try {
                    // An empty stored string leaves the current strategy untouched.
                    if (!TextUtils.isEmpty(localConfig)) {
                        // Only the nested strategy object is kept, so a stored
                        // {"strategy":{"a":1}} gives {"a":1}; when that key is missing or is not
                        // an object, the strategy becomes null.
                        strategyManager.strategy = new JSONObject(localConfig).optJSONObject("strategy");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {}
    }

}
