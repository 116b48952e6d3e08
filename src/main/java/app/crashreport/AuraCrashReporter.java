/*
 * Reports HTTP and general errors, forwards engine log calls and stores crash details on disk. The
 * two static reporters build a string map of error fields and hand it to the union exception
 * reporter. Those fields are a fixed errCode, an errType, the request Bundle as JSON and occurTime
 * in seconds. Any Throwable is swallowed, so reporting cannot break the caller. The crash listener
 * pair works by file name: onError writes a file named from busiType and curTime in the crash
 * directory, and onEnd deletes the file with that same name. A file is therefore removed only if
 * onError saved it first.
 */
package app.crashreport;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import app.sylanix.CashierUtils;
import app.cashier.CashierLogger;
import app.crash.CrashFileStore;
import app.json.RouterUtil;

import com.jd.aura.engine.core.AuraEngine;
import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.weltetia.app.mall.log.OKLog3;
import com.weltetia.aura.wrapper.listener.IMobileLogCallback;
import com.weltetia.jdsdk.network.toolbox.HttpError;
import com.weltetia.jdsdk.network.toolbox.HttpResponse;
import com.weltetia.jdsdk.network.toolbox.HttpSetting;
import com.weltetia.sdk.baseinfo.IDensityRelateCheck;
import com.weltetia.sdk.jdcrashreport.JDCrashReportListener;
import com.weltetia.sdk.jdcrashreport.common.CrashInfo;
import com.weltetia.union.common.config.JdUnionBase;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public final class AuraCrashReporter implements JDCrashReportListener, IDensityRelateCheck, IMobileLogCallback {

    public static Application application;
    public static String processName;
    public static boolean initialized;
    public static Resources resources;
    public static AssetManager assetManager;
    public static PackageManager packageManager;
    public static AuraEngine auraEngine;

    /**
     * A null httpSetting makes the getUrl call throw, which the catch below absorbs, so nothing is
     * reported.
     */
    public static void reportHttpError(String serverUrl, HttpSetting httpSetting, HttpResponse httpResponse, HttpError httpError, Bundle params) {
        try {
            HashMap<String, String> mapData = new HashMap<>();
            if (!TextUtils.isEmpty(serverUrl)) {
                mapData.put("function", serverUrl);
            }
            String url = httpSetting.getUrl();
            if (!TextUtils.isEmpty(url)) {
                mapData.put("url", url);
            }
            // Every report from this method carries errCode 959; errType starts as 2 and becomes 1
            // only when an HttpError is present.
            mapData.put("errCode", "959");
            mapData.put("errType", "2");
            // The request Bundle is stored as a JSON string so the report map can hold only
            // strings.
            mapData.put("param", RouterUtil.bundleToJson(params));
            JDJSONObject jsonObject = new JDJSONObject();
            // Extra details are nested as one JSON string under Reserved1 rather than added as
            // separate keys.
            jsonObject.put("httpsettingType", String.valueOf(httpSetting.getType()));
            jsonObject.put("errFromUnionSDK", "1");
            mapData.put("Reserved1", jsonObject.toJSONString());
            if (httpResponse != null) {
                mapData.put("httpResp", "" + httpResponse.getCode());
                mapData.put("errMsg", httpResponse.getString());
                JDJSON json = httpResponse.getFastJsonObject();
                if (json != null) {
                    mapData.put("exception", json.toJSONString());
                }
            }
            // This runs after the response block, so when both are given the error's message and
            // response code overwrite the response's errMsg and httpResp.
            if (httpError != null) {
                mapData.put("errMsg", httpError.toString());
                mapData.put("httpResp", String.valueOf(httpError.getResponseCode()));
                mapData.put("errType", "1");
            }
            // Wall-clock seconds with six decimals; for example, 12345 ms gives "12.345000".
            mapData.put("occurTime", String.format(Locale.US, "%.6f", System.currentTimeMillis() / 1E3));
            httpSetting.getId();
            mapData.toString();
            // The report goes through the union SDK's exception reporter with its own stored
            // context.
            JdUnionBase.getUnionExceptionReport().report(JdUnionBase.getContext(), mapData);
        } catch (Throwable e) {
            e.toString();
        }
    }

    /**
     * This is a lighter variant with no HTTP objects; it always reports errType 2, and the url and
     * exception keys appear only when non-empty.
     */
    public static void reportError(String serverUrl, String url, String exception, Bundle params) {
        try {
            HashMap<String, String> mapData = new HashMap<>();
            if (!TextUtils.isEmpty(serverUrl)) {
                mapData.put("function", serverUrl);
            }
            mapData.put("errCode", "959");
            mapData.put("errType", "2");
            if (!TextUtils.isEmpty(exception)) {
                mapData.put("exception", exception);
            }
            if (!TextUtils.isEmpty(url)) {
                mapData.put("url", url);
            }
            mapData.put("param", RouterUtil.bundleToJson(params));
            // Uses the same seconds format as reportHttpError, so both report kinds share one time
            // unit.
            mapData.put("occurTime", String.format(Locale.US, "%.6f", System.currentTimeMillis() / 1E3));
            mapData.toString();
            JdUnionBase.getUnionExceptionReport().report(JdUnionBase.getContext(), mapData);
        } catch (Throwable e) {
            e.toString();
        }
    }

    /**
     * Stores the milliseconds since an elapsedRealtime reading, boxed as a Long; for example,
     * since 1000 and now 4500 store 3500. A null map or a since of zero or less is ignored, so an
     * unset start time adds no key.
     */
    public static void putElapsedTime(HashMap map, String key, long since) {
        if (map != null && since > 0) {
            long now = SystemClock.elapsedRealtime();
            map.put(key, now - since);
        }
    }

    @Override
    public void debug(String tag, String msg) {
        try {
            OKLog3.d("AuraMobileLog_" + tag, msg);
        } catch (Throwable t) {
        }
    }

    @Override
    public void verbose(String tag, String msg) {
        try {
            OKLog3.v("AuraMobileLog_" + tag, msg);
        } catch (Throwable t) {
        }
    }

    @Override
    public void info(String tag, String msg) {
        try {
            OKLog3.i("AuraMobileLog_" + tag, msg);
        } catch (Throwable t) {
        }
    }

    @Override
    public void warn(String tag, String msg) {
        try {
            OKLog3.w("AuraMobileLog_" + tag, msg);
        } catch (Throwable t) {
        }
    }

    @Override
    public void error(String tag, String msg) {
        try {
            OKLog3.e("AuraMobileLog_" + tag, msg);
        } catch (Throwable t) {
        }
    }

    @Override
    public void error(String tag, String msg, Throwable t) {
        try {
            OKLog3.e("AuraMobileLog_" + tag, msg, t);
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void fatal(String tag, String msg) {
        // Fatal has no level of its own here and is logged at error level.
        try {
            OKLog3.e("AuraMobileLog_" + tag, msg);
        } catch (Throwable t) {
        }
    }

    @Override
    public void fatal(String tag, String msg, Throwable t) {
        try {
            OKLog3.e("AuraMobileLog_" + tag, msg, t);
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void warn(String tag, String msg, Throwable t) {
        try {
            OKLog3.w("AuraMobileLog_" + tag, msg, t);
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void error(String tag, StringBuffer msg, Throwable t) {
        try {
            // A null StringBuffer throws inside the try and is swallowed, so the message is lost
            // rather than reported.
            OKLog3.e("AuraMobileLog_" + tag, msg.toString(), t);
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void fatal(String tag, StringBuffer msg, Throwable t) {
        try {
            OKLog3.e("AuraMobileLog_" + tag, msg.toString(), t);
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void warn(String tag, StringBuffer msg, Throwable t) {
        try {
            OKLog3.w("AuraMobileLog_" + tag, msg.toString(), t);
        } catch (Throwable throwable) {
        }
    }

    @Override
    public boolean isOriginalCall() {
        // Always returns true, whatever the density state.
        return true;
    }

    @Override
    public void onStart(CrashInfo crashInfo) {

    }

    /**
     * This deletes the file onError saved for the same crash. The name must be built exactly as in
     * onError, with the same format and locale, or the delete misses. A null crashInfo deletes
     * nothing; the fallback below covers a curTime that does not parse.
     */
    @Override
    public void onEnd(int i, String s, CrashInfo crashInfo) {
        if (crashInfo == null) {
            return;
        }
        long time = 0;
        try {
            // onError also parses curTime with Long.parseLong and saves nothing when that fails,
            // so the fallback only builds a name for a file onError did not write.
            time = Long.parseLong(crashInfo.curTime);
        } catch (Throwable t) {
            time = System.currentTimeMillis();
        }
        String name = String.format(Locale.getDefault(), "crash_info_%s_%d.txt", crashInfo.busiType, time);
        File mergeFile = new File(CrashFileStore.getCrashDir(), name);
        CashierUtils.deleteFile(mergeFile);
    }

    @Override
    public void onError(int i, String s, final CrashInfo crashInfo) {
        try {
            // A missing curTime or busiType would make the file name unusable, so the crash is
            // only logged.
            if (crashInfo == null || TextUtils.isEmpty(crashInfo.curTime) || TextUtils.isEmpty(crashInfo.busiType)) {

                CashierLogger.logLongMessage("CrashService onError: crashInfo or curTime or busiType is null");
                return;
            }

            // A non-numeric curTime throws here and is caught below, so no file is saved.
            long time = Long.parseLong(crashInfo.curTime);
            // For example, busiType java and curTime 12345 give crash_info_java_12345.txt.
            String name = String.format(Locale.getDefault(), "crash_info_%s_%d.txt", crashInfo.busiType, time);
            File mergeFile = new File(CrashFileStore.getCrashDir(), name);
            CrashFileStore.saveCrashInfo(mergeFile, crashInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
