package com.weltetia.jdshare.sdk.utils;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;

import java.util.Map;
import java.util.Random;

/**
 * Tracking state of the share currently shown: when the panel was asked for, whether its channels
 * came from the server, and the ids that tie a share's reports together.
 */
public final class MtaTempUtil {

    /** When the share panel was requested (ms); 0 until set. */
    public static long startTime;

    /** Whether the shown channels came from the server. */
    public static boolean isServerData;

    private static final Random RANDOM = new Random();

    private MtaTempUtil() {
    }

    public static long getStartTime() {
        return startTime;
    }

    public static boolean isIsServerData() {
        return isServerData;
    }

    /** A new id for one share action: the current time and four random digits. */
    public static String generateShareId() {
        return System.currentTimeMillis() + String.format("%04d", RANDOM.nextInt(10000));
    }

    /** Copies the tracking parameters into target; parameters already in target are replaced. */
    public static void addMtaParam(JDJSONObject target, Map<String, String> mtaParams) {
        if (target == null || mtaParams == null) {
            return;
        }
        for (Map.Entry<String, String> entry : mtaParams.entrySet()) {
            target.put(entry.getKey(), entry.getValue());
        }
    }

    /** As above, with the parameters given as a JSON object text; text that does not parse adds nothing. */
    public static void addMtaParam(JDJSONObject target, String mtaParamsJson) {
        if (target == null || mtaParamsJson == null || mtaParamsJson.isEmpty()) {
            return;
        }
        JDJSONObject params = JDJSON.optParseObject(mtaParamsJson);
        if (params == null) {
            return;
        }
        for (String key : params.keySet()) {
            target.put(key, params.get(key));
        }
    }
}
