/*
 * Assembles the common envelope shared by the JSON request types, and turns a JSON object into the
 * wire string used by the encrypted encoders. buildPayload fills numbered keys with app, user,
 * time and app-key values, merges the caller's meta, and stores the request data under "15".
 * encodePayload packs, crypts and Base64-encodes the text. SecureResponseEncoder and
 * SecureWaitingEncoder undo these steps on replies, crypting and then unpacking.
 */
package app.netrequest;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.jd.security.norbelor.NorbeLorConfig;
import com.jd.security.norbelor.NetworkParamsBridge;
import com.jd.security.norbelor.eva.net.Netty;
import com.weltetia.common.utils.UserUtil;
import com.weltetia.sdk.baseinfo.BaseInfo;

import digest.FileDigest;

import app.guard.DynamicConfig;

import norbelor.init.GuardInitializer;

import org.json.JSONObject;

public final class PayloadBuilder {

    /**
     * 构造上报通用 Payload
     */
    public static JSONObject buildPayload(Object data,
                                          final Netty.ListenerRegistry dataEntryRegistry) throws Throwable {
        JSONObject root = new JSONObject();
        long time = System.currentTimeMillis();

        root.put("1", BaseInfo.getAppPackageName()); // 包名 1
        // id is read only when a guard listener is registered; any failure of the login helper
        // leaves it null.
        String id = null;
        NorbeLorConfig.IJDGuard guardListener = DynamicConfig.getGuardListener();
        if (null != guardListener) {
            try {
                id = UserUtil.getWJLoginHelper().getPin();
            } catch (Throwable ignore) {

            }
        }
        String pin;
        // With no id the user key gets "". Otherwise the pin is read again, and a failure or a
        // listener that is no longer registered gives null.
        if (TextUtils.isEmpty(id)) {
            pin = "";
        } else if (null != DynamicConfig.getGuardListener()) {
            try {
                pin = UserUtil.getWJLoginHelper().getPin();
            } catch (Throwable ignore) {
                pin = null;
            }
        } else {
            pin = null;
        }
        // org.json removes a key when put is given null, so a null pin leaves "2" out of the
        // payload; the same holds for "10" and "15".
        root.put("2", pin); // userid 2
        root.put("3", BaseInfo.getAppVersionName()); // 应用版本名 3
        root.put("4", DynamicConfig.getGuardInfo()); // norbelor_info 4
        root.put("5", "");
        root.put("6", "");
        root.put("7", "3.5.6");
        root.put("8", "2");
        // Milliseconds since the epoch, stored as a string.
        root.put("9", time + ""); // time 9
        String netKey = null;
        GuardInitializer guard = NetworkParamsBridge.getGuard();
        if (guard != null) {
            try {
                netKey = guard.appKey;
            } catch (Throwable ignore) {

            }
        }
        root.put("10", netKey); // appkey 10
        root.put("11", "");
        root.put("12", "");
        root.put("13", "");
        root.put("14", "");
        // meta inject
        if (null != dataEntryRegistry
                && (!dataEntryRegistry.entries.isEmpty()
                || !dataEntryRegistry.ids.isEmpty())) {
            // Entries are written after the keys above, so an entry with the same name overwrites
            // them in the root.
            for (Pair<String, Object> pair : dataEntryRegistry.entries) {
                root.put(pair.first, pair.second);
            }
            for (Pair<String, Object> pair : dataEntryRegistry.ids) {
                // Ids go only into the data object. When data is not a JSONObject, such as the
                // JSONArray a batch request sends, they are skipped.
                if (data instanceof JSONObject) {
                    ((JSONObject) data).put(pair.first, pair.second);
                }
            }
        }
        // meta inject END
        root.put("15", data);

        return root;
    }
    public  static String encodePayload(JSONObject data) throws Throwable{
        String dataStr = "";
        if (TextUtils.isEmpty(data.toString())) {
            return dataStr;
        }
        // The JSON text is packed as default-charset bytes; Base64 NO_WRAP below keeps the result
        // on one line with no line breaks.
        byte[] a = FileDigest.pack(data.toString().getBytes());
        a = NetworkParamsBridge.crypt(a);
        dataStr = Base64.encodeToString(a, Base64.NO_WRAP);
        return dataStr;
    }
}
