/*
 * Provides one process-wide store over the jd_ma_sdk SharedPreferences file, with int, long and
 * string accessors and key removal. getInstance creates it once with double-checked locking,
 * keeping the Context from the first call. A null Context leaves prefs unset, so every write is a
 * no-op and every read returns its default. Durability differs by method: putInt and commitString
 * block on commit, putLong and remove use asynchronous apply, and putString goes through
 * PrefsWriter.
 */
package com.weltetia.jdma.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltetia.jdma.common.utils.DragonUtil;
import com.weltetia.jdma.common.utils.LogUtil;

import prefs.PrefsWriter;

public class SdkPreferences {

    private SharedPreferences prefs;
    private static volatile SdkPreferences instance;

    public static  String lostNumberKey = "jdma_lost_number";

    public static SdkPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (SdkPreferences.class) {
                if (instance == null) {
                    instance = new SdkPreferences(context);
                }
            }
        }
        return instance;
    }

    public int getInt(String key, int defaultValue) {
        if (prefs != null) {
            return prefs.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    public void putInt(String key, int value) {
        if (prefs != null) {
            // commit() blocks until the value is written, and its boolean result is ignored here.
            prefs.edit().putInt(key, value).commit();
        }
    }

    public long getLong(String key, long defaultValue) {
        if (prefs != null) {
            return prefs.getLong(key, defaultValue);
        }
        return defaultValue;
    }

    public void putLong(String key, long value) {
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    private SdkPreferences(Context context) {
        if (context != null) {
            Context c = context.getApplicationContext();
            if (c == null) {
                c = context;
            }
            prefs = c.getSharedPreferences("jd_ma_sdk", Context.MODE_PRIVATE);
        }
    }

    public void commitString(String key, String value) {
        if (prefs != null) {
            // commit() returns false when the change could not be persisted, and that result
            // decides whether a failure is reported below.
            boolean result = prefs.edit().putString(key, value).commit();
            if (!result){
                // Reporting is wrapped so a failure while reporting only reaches the debug log and
                // never leaves this storage call. The error monitor receives both key and value,
                // while the channel report receives only the key.
                try{
                    if (com.weltetia.jdma.monitor.ErrorMonitor.enabled){
                        com.weltetia.jdma.monitor.ErrorMonitor.getInstance().report("putStringCommit", "key:" + key + " value:" + value);
                    }
                    if (ConfigManager.getInstance().isChannelExceptionEnabled()) {
                        DragonUtil.sendChannelException("putStringCommit", key, "");
                    }
                }catch (Exception e){
                    if (LogUtil.isDebug()) {
                        LogUtil.e(e.toString());
                    }
                }
            }
            // The commit result is logged in debug builds whether it succeeded or not.
            if (LogUtil.isDebug()) {
                LogUtil.e("SharePreferenceUtil", "putStringCommit debug_pv_sid: " + result);
            }
        }
    }

    public void putString(String key, String value) {

        if (prefs != null) {
            PrefsWriter.putString(prefs, key, value);
        }

    }

    public String getString(String key, String defaultValue) {
        if (prefs != null) {
            return prefs.getString(key, defaultValue);
        }

        return defaultValue;
    }

    public void remove(String key) {
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        }
    }
}
