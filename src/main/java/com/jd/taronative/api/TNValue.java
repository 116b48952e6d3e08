package com.jd.taronative.api;

import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.jd.taronative.base.TNContext;

import org.json.JSONArray;

/**
 * One value crossing between a template's script and native code. type says which field holds it:
 * 0 null, 1 boolean, 2 int, 3 double, 4 string, 5 JSON object text, 6 JSON array text, 7 script
 * callback (its id in intValue), 8 long.
 */
public class TNValue {
    public int type;
    public boolean booleanValue;
    public int intValue;
    public long longValue;
    public double numberValue;
    public String stringValue;

    /**
     * For a script callback value: a callback that answers the script through context. One argument
     * is passed as it is, several as a JSON array.
     */
    public IBridgeProcessor.IBridgeCallback asCallback(final TNContext context) {
        final int callbackId = intValue;
        return new IBridgeProcessor.IBridgeCallback() {
            @Override
            public Object call(Object... args) {
                if (context == null) {
                    return null;
                }
                Object value;
                if (args == null || args.length == 0) {
                    value = null;
                } else if (args.length == 1) {
                    value = args[0];
                } else {
                    JSONArray array = new JSONArray();
                    for (Object arg : args) {
                        array.put(arg);
                    }
                    value = array;
                }
                context.bridgeCallBack(callbackId, value);
                return null;
            }
        };
    }
}
