// Stand-in for the analytics SDK's remote switch store (com.weltetia.jdma.storage.ConfigManager): the switches
// and lists are the SDK server's flow-map config answer, which this build reads from the data file
// assets/jdma/flowmap_config.json (one key per switch or list, named after its getter) instead of fetching it.
// With no file or no application context yet, every switch is off and every list is empty.
package com.weltetia.jdma.storage;

import android.content.Context;

import com.weltetia.jdsdk.JdSdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    static final String CONFIG_FILE = "jdma/flowmap_config.json";

    private volatile JSONObject config;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public static ConfigManager instance() {
        return INSTANCE;
    }

    /** The server's answer, read once the app's context exists; empty until then or without the file. */
    private JSONObject config() {
        JSONObject answer = config;
        if (answer != null) {
            return answer;
        }
        Context context = JdSdk.getInstance().getApplicationContext();
        if (context == null) {
            return new JSONObject();
        }
        answer = readAnswer(context, CONFIG_FILE);
        config = answer;
        return answer;
    }

    /** One server answer kept as a data file in the app's assets; empty when it is missing or not JSON. */
    public static JSONObject readAnswer(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private List<String> list(String key) {
        JSONArray array = config().optJSONArray(key);
        if (array == null) {
            return Collections.emptyList();
        }
        List<String> values = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            values.add(array.optString(i));
        }
        return values;
    }

    /** Traffic-map overlay switch. */
    public boolean isEnabled() { return config().optBoolean("enabled"); }
    public boolean isDirectWebMode() { return config().optBoolean("directWebMode"); }
    public boolean isEncrypted() { return config().optBoolean("encrypted"); }
    public boolean isTestDataEnabled() { return config().optBoolean("testDataEnabled"); }
    public boolean isTestAddressEnabled() { return config().optBoolean("testAddressEnabled"); }
    public boolean isSpmPermissionEnabled() { return config().optBoolean("spmPermissionEnabled"); }
    public boolean isSpmFloorMode() { return config().optBoolean("spmFloorMode"); }
    public boolean isScrollEnabled() { return config().optBoolean("scrollEnabled"); }
    public boolean isRegisterTimeEnabled() { return config().optBoolean("registerTimeEnabled"); }
    public boolean isPageParentVisible() { return config().optBoolean("pageParentVisible"); }
    public boolean isMiddleParentVisible() { return config().optBoolean("middleParentVisible"); }
    public boolean isMessageEnabled() { return config().optBoolean("messageEnabled"); }
    public boolean isShowSettingMode() { return config().optBoolean("showSettingMode"); }
    public boolean isDebugMode() { return config().optBoolean("debugMode"); }
    public boolean isChannelExceptionEnabled() { return config().optBoolean("channelExceptionEnabled"); }
    public List<String> getFloorIds() { return list("floorIds"); }
    public List<String> getEventIdWhitelist() { return list("eventIdWhitelist"); }
    public List<String> getEventIdBlacklist() { return list("eventIdBlacklist"); }
    public List<String> getTrafficPageIds() { return list("trafficPageIds"); }
    public List<String> getExcludedPageIds() { return list("excludedPageIds"); }
    /** Bubble ids kept out of the overlay, comma separated. */
    public String getExcludeBubbleIds() { return config().optString("excludeBubbleIds"); }
}
