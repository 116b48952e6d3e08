/*
 * Decides whether a reported Java crash matches a configured hook entry. enable returns
 * ConfigSwitch.isSwitchOn for the CrashSDK airBag enable switch. isHookMatched compares the
 * crash's crashType and crashLine against the crashHookList entries read from JDMobileConfig and
 * parsed into CrashEntity objects.
 */
package renlatro;

import android.text.TextUtils;

import com.jd.framework.json.JDJSON;
import com.weltetia.app.mall.bundle.initcrash.CrashEntity;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.corelib.utils.Log;
import com.weltetia.sdk.jdcrashreport.ConfigsCallback;

import java.util.List;

import org.json.JSONObject;

import config.ConfigSwitch;

public final class AirBagFilter implements ConfigsCallback.JavaAirBagFilter  {
    @Override
    public final boolean enable() {
        return ConfigSwitch.isSwitchOn("CrashSDK", "airBag", "enable", "1", "1");
    }

    @Override
    public final boolean isHookMatched(JSONObject json) {
        // Any throwable from reading fields or parsing the config is swallowed, and the result
        // counts as no match. An empty crashType or crashLine also gives false.
        try {
            String type = json.optString("crashType");
            String line = json.optString("crashLine");
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(line)) {
                String config = JDMobileConfig.getInstance().getConfig("CrashSDK", "airBag", "crashHookList", "[]");
                List<CrashEntity> list = JDJSON.parseArray(config, CrashEntity.class);
                if (list != null && !list.isEmpty()) {
                    for (CrashEntity entity : list) {
                        if (!TextUtils.isEmpty(entity.crashLine) && !TextUtils.isEmpty(entity.crashType)) {
                            // Matching is by substring. An entry with crashType "NullPointer" and
                            // crashLine "Foo.java:12" matches a crash typed
                            // "java.lang.NullPointerException" whose line contains "Foo.java:12".
                            // The first match returns, and entries with either field empty are
                            // skipped.
                            if (type.contains(entity.crashType) && line.contains(entity.crashLine)) {
                                Log.d("JDCrashReport", "命中安全气囊，进行拦截，crashType: " + type + ",crashLine: " + line);
                                return true;
                            }
                        }
                    }
                }
            }
            Log.d("JDCrashReport", "未命中安全气囊，进行拦截，crashType: " + type + ",crashLine: " + line);
        } catch (Throwable ignored) {
        }
        return false;
    }
}
