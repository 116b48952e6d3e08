// Stand-in for the analytics SDK's public face (com.weltetia.jdma.JDMaInterface): nothing is uploaded and no server
// config (beta flow map, event blacklist, area codes) is fetched in this build. The open count is the number of
// processes of this app that asked for it, kept in the app's preferences. Opening the flow map asks the SDK server
// which pages the signed-in analyst may see; its answer is the data file assets/jdma/flowmap_permission.json.
package com.weltetia.jdma;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.weltetia.jdma.bean.widget.PermissionBean;
import com.weltetia.jdma.storage.ConfigManager;
import com.weltetia.jdma.widget.MtaPopUtil;
import com.weltetia.jdsdk.JdSdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class JDMaInterface {
    private static int openCount = -1;

    /** How many times the app was opened (counted once per process). */
    public static synchronized int getOpen_count() {
        if (openCount < 0) {
            Context context = JdSdk.getInstance().getApplicationContext();
            if (context == null) {
                return 0;
            }
            SharedPreferences prefs = context.getSharedPreferences("jdma_open_count", Context.MODE_PRIVATE);
            openCount = prefs.getInt("count", 0) + 1;
            prefs.edit().putInt("count", openCount).apply();
        }
        return openCount;
    }

    /** "1" while the server marks this device for the beta flow map; no server answers here. */
    public static String getFlowMapBeta() {
        return "0";
    }

    /** Whether the server listed the event id as kept out of the flow map; no list is fetched here. */
    public static boolean isBlackFlowEventId(String eventId) {
        return false;
    }

    /** The area the server placed the device in; none without the server. */
    public static String getAreaCode() {
        return "";
    }

    public static String getNewAreaCode() {
        return "";
    }

    /**
     * Switches the flow map on for the analyst the server's permission answer names: the answer becomes
     * MtaPopUtil's permission (pin, dates, departments, indexes) and its page-id and SPM permission lists,
     * and every page's overlay starts over from it. Nothing changes while the server config has the overlay
     * off or the answer names no analyst; false then.
     */
    public static boolean openFlowMap(Context context) {
        if (context == null || !ConfigManager.instance().isEnabled()) {
            return false;
        }
        JSONObject answer = ConfigManager.readAnswer(context, "jdma/flowmap_permission.json");
        if (answer.optString("pin").isEmpty()) {
            return false;
        }
        MtaPopUtil.sPermissionBean = new Gson().fromJson(answer.toString(), PermissionBean.class);
        MtaPopUtil.sPageIdPermissionList = strings(answer.optJSONArray("pageIdPermissionList"));
        MtaPopUtil.sSpmPermissionList = strings(answer.optJSONArray("spmPermissionList"));
        MtaPopUtil.isReSetPermission = true;
        MtaPopUtil.isFlowMapEnable = true;
        return true;
    }

    private static List<String> strings(JSONArray array) {
        List<String> values = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            values.add(array.optString(i));
        }
        return values;
    }
}
