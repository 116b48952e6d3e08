/*
 * Reports Aura BI exposure events to the analytics SDK. sendExposureData drops an event when XTime
 * mode is on or when its id is in a remotely configured filter list, creates the AuraSingleton if
 * needed, then sends through either the system-data channel or the exposure channel, as a remote
 * config value selects. filterAuraBi turns the comma-separated filter config into a list and keeps
 * it in a shared concurrent cache, keyed by the raw config string. sendExposureDataAsync only
 * checks XTime and then posts a BridgeTask to the light thread pool.
 */
package app.aura3;

import android.app.Application;
import android.text.TextUtils;

import com.jd.xbridge.BridgeTask;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;
import com.weltetia.sdk.oklog.OKLog;
import com.weltetia.sdk.threadpool.ThreadManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import com.weltetia.common.utils.XTimeUtils;
import aurabi.AuraSingleton;
import aurabi.BiFilterCache;

public final class AuraBiUtils {
    private static final String TAG = "AuraBiUtils";

    /**
     * The checks run in a fixed order: XTime first, then the event filter, and only then the
     * singleton and channel setup. A dropped event therefore touches neither the singleton nor the
     * config for the channel.
     */
    public static void sendExposureData(String event_id, String event_param, String page, String page_param) {
        if (XTimeUtils.isXTimeEnabled()) {
            if (Log.D) {
                Log.i(TAG, "sendExposureData X time not report");
            }
            return;
        }

        if (Log.D) {
            Log.i(TAG, "sendExposureData event_id:" + event_id +
                    " event_param:" + event_param + " page:" + page + " page_param:" + page_param);
        }

        // 过滤aura bi，aura配置
        if (filterAuraBi(event_id)) {
            if (Log.D) {
                Log.i(TAG, "sendExposureData bi filter: event_id:" + event_id +
                        " event_param:" + event_param + " page:" + page + " page_param:" + page_param);
            }
            return;
        }

        Application context = JdSdk.getInstance().getApplication();

        // The second null check inside the lock stops two callers that race past the first check
        // from both creating an instance.
        if (AuraSingleton.instance == null) {
            synchronized (AuraSingleton.class) {
                if (AuraSingleton.instance == null) {
                    AuraSingleton.instance = new AuraSingleton();
                }
            }
        }

        // the system channel is used when the config is "2" or cannot be read
        boolean changeAuraBiSysChannel = true;
        try {
            String channelConfig = JDMobileConfig.getInstance()
                    .getConfig("AuraMonitor", "AuraEngineConfig", "auraBiChangeSysChannel", "2");
            // Any value other than "2", including an empty one, selects the exposure channel. For
            // example, "1" gives false. If getConfig throws, the initial true is kept.
            changeAuraBiSysChannel = !TextUtils.isEmpty(channelConfig) && "2".equals(channelConfig);
        } catch (Throwable ignore) {
        }

        if (changeAuraBiSysChannel) {
            // Failures on the system channel are caught here. The exposure call in the else branch
            // has no try, so its exceptions reach the caller.
            try {
                JDMtaUtils.sendSysData(context, event_id, event_param, "", page, page_param,
                        "", "", "", "", null, null);
            } catch (Throwable throwable) {
                if (OKLog.D) {
                    Objects.toString(throwable.getCause());
                }
            }
        } else {
            // The argument order differs from sendSysData: page and page_param come before
            // event_id and event_param.
            JDMtaUtils.sendExposureData(context, page, "", page_param, event_id, event_param, "", "", "");
        }
    }

    // Returns true when the event id is listed in the comma-separated AuraBiFilterConfig.
    private static boolean filterAuraBi(String event_id) {
        try {
            // The default "1" turns filtering off, so events are filtered only when the remote
            // switch holds some other value.
            if ("1".equals(JDMobileConfig.getInstance()
                    .getConfig("AuraMonitor", "AuraBiFilter", "AuraBiFilterConfigSwitch", "1"))) {
                if (Log.D) {
                    Log.d("AuraBiFilter", "aura bi filter switch off! ");
                }
                return false;
            }
            String config = JDMobileConfig.getInstance()
                    .getConfig("AuraMonitor", "AuraBiFilter", "AuraBiFilterConfig", "");
            ConcurrentHashMap<String, ArrayList<String>> cache = BiFilterCache.configCache;
            ArrayList<String> list;
            // The cache is used only for a non-empty config string that has been seen before. Each
            // distinct config string gets its own entry, and this method never removes one.
            if (!TextUtils.isEmpty(config) && cache.containsKey(config)) {
                list = cache.get(config);
                if (Log.D) {
                    Log.d("AuraBiFilter", "hit bi filter config cache");
                }
            } else {
                if (TextUtils.isEmpty(config)) {
                    list = null;
                } else {
                    // "a,b" becomes [a, b]. String.split drops trailing empty parts and does not
                    // trim, so "a, b" yields " b", which never matches an id of "b".
                    list = new ArrayList<>(Arrays.asList(config.split(",")));
                }
                if (list != null && !TextUtils.isEmpty(config)) {
                    cache.put(config, list);
                }
            }
            if (Log.D) {
                Log.d("AuraBiFilter", "bi filter config list: " + list);
            }
            // An empty config gives a null list, so nothing is filtered.
            return list != null && list.contains(event_id);
        } catch (Throwable e) {
            if (Log.D) {
                Log.e("AuraBiFilter", "aura bi filter error:" + e.getCause());
            }
            try {
                JdCrashReport.postCaughtException(e, "AuraBiFilter");
            } catch (Throwable e1) {
                if (Log.D) {
                    Log.e("AuraBiFilter", "AuraBiFilter postCaughtException:" + e1.getCause());
                }
            }
            return false;
        }
    }

    /**
     * Only the XTime check runs on the calling thread. The event id, event param and page go to a
     * BridgeTask with task code 1, and no page_param is passed.
     */
    public static void sendExposureDataAsync(String event_id, String event_param, String page) {
        int task = 1;

        if (XTimeUtils.isXTimeEnabled()) {
            if (OKLog.D) {
                Log.i(TAG, "asyncSendExposureData X time not report");
            }
            return;
        }

        ThreadManager.light().post(new BridgeTask(task, event_id, event_param, page));
    }
}
