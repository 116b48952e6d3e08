/*
 * Keeps the set of device-value keys BaseInfo must not read, with a substitute value per key. Both
 * come from mobile config as a JSON array and a JSON object. refresh parses them, replaces both
 * volatile fields whole and saves the raw text to private prefs. restore parses that saved text
 * back in, but only while keys is still empty. The invoke controller reads ready and keys without
 * taking the lock.
 */
package baseinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.baseinfo.IInvokeController;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Which privacy-relevant device values BaseInfo may read. The mobile config (BaseInfo / invokeControl) lists the
 * keys that are not read (keys) and, per key, the value it gives with them (values); refresh() takes both from the
 * config and keeps them, restore() takes the kept ones when the config gave none. Until ready, every key may be read.
 */
public final class ConfigManager {
    private static final String PREFS = "baseinfo_invoke_control";

    public volatile HashSet<String> keys = new HashSet<>();
    public volatile HashMap<String, String> values = new HashMap<>();
    public volatile boolean ready;

    public static final class InstanceHolder {
        public static final ConfigManager INSTANCE = new ConfigManager();
    }

    public static final class InvokeControllerHolder {
        /**
         * A key may be read while ready is false or when it is absent from keys. For example, with
         * ready true and keys ["a"], "a" is refused and "b" allowed.
         */
        public static final IInvokeController instance =
                key -> !InstanceHolder.INSTANCE.ready || !InstanceHolder.INSTANCE.keys.contains(key);
    }

    public synchronized void refresh() {
        String keyList = JDMobileConfig.getInstance().getConfig("BaseInfo", "invokeControl", "keys", "");
        String valueMap = JDMobileConfig.getInstance().getConfig("BaseInfo", "invokeControl", "values", "");
        // An empty key list leaves the fields and the saved prefs as they are, even if the values
        // text changed.
        if (TextUtils.isEmpty(keyList)) {
            return;
        }
        HashSet<String> newKeys = new HashSet<>();
        HashMap<String, String> newValues = new HashMap<>();
        try {
            JDJSONArray array = JDJSON.parseArray(keyList);
            for (int i = 0; i < array.size(); i++) {
                newKeys.add(array.getString(i));
            }
            // Missing values text yields an empty map instead of a parse.
            JDJSONObject object = TextUtils.isEmpty(valueMap) ? null : JDJSON.parseObject(valueMap);
            if (object != null) {
                for (String key : object.keySet()) {
                    newValues.put(key, object.getString(key));
                }
            }
        } catch (RuntimeException e) {
            // A parse failure returns before the swap, so keys and values are not left
            // half-updated.
            return;
        }
        // New collections are assigned rather than mutated, so readers see either the old pair of
        // fields or the new one.
        keys = newKeys;
        values = newValues;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // Stores the raw strings for restore to parse again; apply writes asynchronously.
            prefs.edit().putString("keys", keyList).putString("values", valueMap).apply();
        }
    }

    public synchronized void restore() {
        SharedPreferences prefs = prefs();
        // Restoring yields to keys that are already loaded, and it skips when there is no context.
        if (!keys.isEmpty() || prefs == null) {
            return;
        }
        HashSet<String> keptKeys = new HashSet<>();
        HashMap<String, String> keptValues = new HashMap<>();
        try {
            String keyList = prefs.getString("keys", "");
            if (!TextUtils.isEmpty(keyList)) {
                JDJSONArray array = JDJSON.parseArray(keyList);
                for (int i = 0; i < array.size(); i++) {
                    keptKeys.add(array.getString(i));
                }
            }
            String valueMap = prefs.getString("values", "");
            if (!TextUtils.isEmpty(valueMap)) {
                for (Map.Entry<String, Object> e : JDJSON.parseObject(valueMap).entrySet()) {
                    // String.valueOf turns a non-string JSON value such as 3 into "3"; a null
                    // value becomes "null".
                    keptValues.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        } catch (RuntimeException e) {
            return;
        }
        keys = keptKeys;
        values = keptValues;
    }

    private static SharedPreferences prefs() {
        Context context = JdSdk.getInstance().getApplicationContext();
        // With no application context yet, both refresh and restore skip the prefs.
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
