/*
 * Sends timing events to an IDraMtaUtils sink, which is SdkConfigAdapter.draMtaUtils or, when that
 * is null, a new AppDiagnosticsProvider. The three init event IDs are not sent at once. They are
 * held with their timestamps in a shared static map. A "fireeyeDeepLink" event with useDNS false
 * flushes that map, and one with useDNS true discards it. Any other event with useDNS true is
 * dropped.
 */
package com.jd.fireeye.security.draMta;

import android.text.TextUtils;

import app.activation.FireEyeManager;
import app.aura.config.SdkConfigAdapter;

import com.jd.fireeye.security.fireeye.FireEye;
import com.weltetia.app.mall.utils.AppDiagnosticsProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FireEyeDraMtaUtil {
    private static List<String> draMtaList;
    private static final String[] draNetMtaEventIds = {
            "fireeyeSwitchStartInit",
            "fireeyeSwitchEndInit",
            "fireeyeInitDone",
    };
    /**
     * Maps an init event ID to its latest timestamp. A repeated ID overwrites the earlier time, so
     * a flush reports each ID once, with its most recent time.
     */
    private static HashMap<String, Long> initDraMtaMap;
    private static String TAG = "FireEyeDraMtaUtil";

    private static void reportInitDraMta() {
        if (initDraMtaMap != null) {
            for (Map.Entry<String, Long> entry : initDraMtaMap.entrySet()) {
                if (entry != null) {
                    IDraMtaUtils draMtaUtils = SdkConfigAdapter.draMtaUtils;
                    if (draMtaUtils == null) {
                        draMtaUtils = new AppDiagnosticsProvider();
                    }
                    draMtaUtils.sendDraMta(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    public static void sendFireEyeDraMta(String eventID, boolean useDNS) {
        if (TextUtils.isEmpty(eventID)) {
            return;
        }
        // The deep link event settles the held init events before it is handled itself.
        if (TextUtils.equals("fireeyeDeepLink", eventID)) {
            if (useDNS) {
                initDraMtaMap = null;
            } else {
                reportInitDraMta();
            }
        }

        if (useDNS) {
            return;
        }
        // The time is taken here, so a held event keeps the time it happened rather than the time
        // it is flushed.
        long eventTime = System.currentTimeMillis();
        if (saveInitDraMta(eventID, eventTime)) {
            //保存完之后，等全部加载完毕后上报
            return;
        }
        IDraMtaUtils draMtaUtils = SdkConfigAdapter.draMtaUtils;
        if (draMtaUtils == null) {
            draMtaUtils = new AppDiagnosticsProvider();
        }
        draMtaUtils.sendDraMta(eventID, eventTime);
    }

    public static void sendFireEyeDraMtaWithActived(String eventID, boolean useDNS, boolean isAgreePrivacy) {
        // Sends only when the app is not yet activated, privacy is agreed, useDNS is false, and no
        // activation request has been marked for the current app key.
        if (!FireEye.hasActived() && isAgreePrivacy && !useDNS) {
            Boolean hasSendActiveRequest = FireEyeManager.instance.activeRequests.get(SdkConfigAdapter.getAppKey());
            if (hasSendActiveRequest == null || !hasSendActiveRequest) {
                sendFireEyeDraMta(eventID, useDNS);
            }
        }
    }

    private static boolean saveInitDraMta(String eventID, long eventTime) {
        // Builds the lookup list from the array on first use. Arrays.asList returns a fixed-size
        // view of that array.
        if (draMtaList == null || draMtaList.size() <= 0) {
            draMtaList = Arrays.asList(draNetMtaEventIds);
        }
        if (draMtaList.contains(eventID)) {
            if (initDraMtaMap == null) {
                initDraMtaMap = new HashMap<>();
            }
            initDraMtaMap.put(eventID, eventTime);
            return true;
        } else {
            return false;
        }
    }
}
