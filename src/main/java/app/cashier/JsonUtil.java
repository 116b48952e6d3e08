/*
 * Wraps JDJSON serialization and parsing, running every call under one shared lock so that only
 * one conversion runs at a time. Failures are not thrown: toJson prints the stack trace and
 * returns an empty string, while both parsers log the message and return null.
 */
package app.cashier;

import com.jd.framework.json.JDJSON;

import app.sylanix.CashierUtils;

import java.util.List;

/**
 * JSON工具类
 *
 */
public final class JsonUtil {

    /**
     * This lock is public, so outside code that synchronizes on it also blocks these conversions.
     */
    public static final Object lock = new Object();

    public static String toJson(Object obj) {
        synchronized (lock) {
            try {
                return JDJSON.toJSONString(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static List parseList(Class cls, String json) {
        synchronized (lock) {
            try {
                return JDJSON.parseArray(json, cls);
            } catch (Exception e) {
                CashierUtils.logDebug("CashierPreJsonParser", "parse string to List in exception \n" + e.getMessage());
            }
        }
        return null;
    }

    public static <T> T parseObject(String json, Class<T> cls) {
        synchronized (lock) {
            try {
                return JDJSON.parseObject(json, cls);
            }catch (Exception e) {
                CashierUtils.logDebug("CashierPreJsonParser", "parse String to object in exception \n" + e.getMessage());
            }
        }
        return null;
    }

}
