package com.weltetia.common.jump;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.common.entity.JumpEntity;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Jumps by destination: builds the app's openapp link
 * (openapp.jdmobile://virtual?params={"category":"jump","des":...,...}) and opens it.
 */
public class JumpUtil {
    public static final String SCHEME = "openapp.jdmobile";
    public static final String KEY_DES = "des";
    public static final String KEY_JUMP_FROM = "jumpFrom";

    public static boolean isJdScheme(String scheme) {
        return scheme != null && SCHEME.equalsIgnoreCase(scheme);
    }

    /** The openapp link to des with the extras of bundle as parameters. */
    static Uri buildOpenAppUri(String des, JSONObject params) {
        JSONObject json = params != null ? params : new JSONObject();
        try {
            json.put("category", "jump");
            json.put(KEY_DES, des);
        } catch (Exception ignored) {
            // keys are not null
        }
        return new Uri.Builder().scheme(SCHEME).authority("virtual")
                .appendQueryParameter("params", json.toString()).build();
    }

    public static boolean execJumpByDes(String des, Context context, Bundle bundle) {
        if (context == null || TextUtils.isEmpty(des)) {
            return false;
        }
        JSONObject params = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    params.put(key, JSONObject.wrap(bundle.get(key)));
                } catch (Exception ignored) {
                    // a value JSON can't hold is left out
                }
            }
        }
        return openAppJump(context, buildOpenAppUri(des, params).toString());
    }

    /** Opens an openapp link (other links are not opened). */
    public static boolean openAppJump(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!isJdScheme(uri.getScheme())) {
            return false;
        }
        return OpenAppJumpController.dispatchJumpRequest(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    /** Jumps to jump's destination with its parameters; from tells which place the click came from. */
    public static boolean execJump(Context context, JumpEntity jump, int from) {
        if (jump == null || TextUtils.isEmpty(jump.des)) {
            return false;
        }
        JSONObject params;
        try {
            params = TextUtils.isEmpty(jump.params) ? new JSONObject() : new JSONObject(jump.params);
        } catch (Exception e) {
            params = new JSONObject();
        }
        try {
            params.put(KEY_JUMP_FROM, from);
        } catch (Exception ignored) {
            // key is not null
        }
        return openAppJump(context, buildOpenAppUri(jump.des, params).toString());
    }

    /** The JSON text of the "params" query parameter of uri (passed as json), parsed; null if unparseable. */
    public static JDJSONObject string2JDJsonObject(String json, Uri uri) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JDJSON.parseObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    /** The members of json as bundle extras (numbers and booleans keep their type, the rest is text). */
    public static Bundle getBundleFromJDJson(JDJSONObject json) {
        Bundle bundle = new Bundle();
        if (json == null) {
            return bundle;
        }
        try {
            JSONObject object = new JSONObject(JDJSON.toJSONString(json));
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(key, (Double) value);
                } else if (value != JSONObject.NULL) {
                    bundle.putString(key, String.valueOf(value));
                }
            }
        } catch (Exception ignored) {
            // not JSON: empty bundle
        }
        return bundle;
    }
}
