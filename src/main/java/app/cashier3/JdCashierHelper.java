/*
 * Bundles cashier-side helpers: request-guard signing, a scheme/host URL prefix, crash-page
 * recording, pay-failure reporting, and the JSON parser interface backed by JDJSON.
 * buildGuardParams makes a fresh map and hands it to addGuardParams. That method checks guard
 * state first and writes only an error code under "jdgs" when signing cannot go ahead. Otherwise
 * it signs through RequestSigner, merges the signed entries into the map and reports the outcome
 * and elapsed time to the guard status monitor. The other methods are independent and share no
 * state.
 */
package app.cashier3;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.ExceptionLog;
import androidx.collection.h;
import androidx.core.graphics.k;
import androidx.fragment.app.FragmentActivity;

import app.cashier.CashierLogger;
import app.crash.CrashFileStore;
import app.crash.CrashPageTracker;
import app.download.CommonUtils;
import app.guard.DynamicConfig;
import app.guard.GuardStatus;
import app.json.JsonUtil;
import app.monitor.Monitor;
import app.resource.RequestSigner;
import app.resource.ResourceRequest;

import cashier.report2.CashierMtaHelper;

import com.jd.framework.json.JDJSON;
import com.jd.security.norbelor.NorbeLorManager;
import com.weltetia.app.mall.bundle.nortenor.protocol.parser.IJsonParser;
import com.weltetia.sdk.jdcrashreport.CrashReportContext;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public final class JdCashierHelper implements IJsonParser {
    public static Application application;

    /**
     * Returns "" instead of failing when the activity is null or getPackageName throws.
     */
    public static String getActivityPackageName(Activity activity) {
        if (activity != null) {
            try {
                return activity.getPackageName();
            } catch (Throwable unused) {
            }
        }
        return "";
    }

    /**
     * Results go into the caller's map rather than a return value. No exception escapes the state
     * checks or signing, and whatever path is taken, the caller gets back whatever the map holds.
     */
    public static void addGuardParams(URI uri, boolean isPost, byte[] body, String contentType, HashMap map, String method, boolean... flags) {
        long startTime = System.currentTimeMillis();
        try {
            // The checks run in this order, and the first one that matches writes its code and
            // returns. -3111 marks a missing config, while -3109 covers stopped, dynamically
            // disabled or config-disabled.
            if (NorbeLorManager.stopped.get()) {
                map.put("jdgs", "-3109");
                return;
            }
            if (DynamicConfig.isDisabled()) {
                map.put("jdgs", "-3109");
                return;
            }
            if (NorbeLorManager.getConfig() == null) {
                map.put("jdgs", "-3111");
                return;
            }
            if (NorbeLorManager.getConfig() != null && NorbeLorManager.getConfig().disabled) {
                map.put("jdgs", "-3109");
                return;
            }
            // A null status passes this check, and signing continues.
            if (NorbeLorManager.getStatus() != null && !NorbeLorManager.getStatus().isReady()) {
                map.put("jdgs", NorbeLorManager.getStatus().errorCode);
                return;
            }
        } catch (Throwable unused2) {
            return;
        }
        ResourceRequest resourceRequest = new ResourceRequest(uri, isPost, body, flags, method, contentType);
        if (!TextUtils.isEmpty(method)) {
            // The upper-cased method name is stored as resolvedPath on the request.
            resourceRequest.resolvedPath = method.toUpperCase(Locale.getDefault());
        }
        RequestSigner requestSigner = new RequestSigner();
        requestSigner.request = resourceRequest;
        try {
            // The parsed URI is discarded; a failure is only logged and signing still goes ahead.
            URI.create(requestSigner.buildUrl().toString());
        } catch (Throwable th) {
            CommonUtils.logException(th);
        }
        Monitor monitor = null;
        Map signParams;
        try {
            signParams = requestSigner.sign();
        } catch (Throwable th2) {
            CommonUtils.logException(th2);
            // A signing failure leaves the map unchanged and skips the monitor report.
            signParams = null;
        }
        if (signParams != null) {
            // Every signed entry, including "jdgs", is copied into the caller's map.
            map.putAll(signParams);
            String jdgs = (String) signParams.get("jdgs");
            try {
                Map<String, String> map2 = DynamicConfig.configs;
                GuardStatus guardStatus = NorbeLorManager.getStatus();
                if (guardStatus != null) {
                    monitor = guardStatus.monitor;
                }
                if (monitor != null) {
                    // size hint: 70 plus the lengths of path and query
                    int sizeHint = 70;
                    if (uri != null) {
                        String path = uri.getPath();
                        String query = uri.getQuery();
                        if (!TextUtils.isEmpty(path)) {
                            sizeHint = 70 + path.length();
                        }
                        if (!TextUtils.isEmpty(query)) {
                            sizeHint += query.length();
                        }
                    }
                    // "jdgs" is classified by its text. A leading "-" is parsed as the error code,
                    // so "-4001" reports -4001, and a non-numeric value throws into the empty
                    // catch below. A leading "{" reports 0, and the literal "null" reports -4112.
                    // Any other value sends nothing. Elapsed time counts from method entry,
                    // including the checks.
                    if (jdgs != null) {
                        if (jdgs.startsWith("-")) {
                            monitor.postSign(Integer.parseInt(jdgs), sizeHint, System.currentTimeMillis() - startTime);
                            return;
                        }
                        if (jdgs.startsWith("{")) {
                            monitor.postSign(0, sizeHint, System.currentTimeMillis() - startTime);
                        } else if ("null".equals(jdgs)) {
                            monitor.postSign(-4112, sizeHint, System.currentTimeMillis() - startTime);
                        }
                    }
                }
            } catch (Throwable unused) {
            }
        }
    }

    public static String buildSchemeHostPrefix(Uri uri) {
        String scheme = uri != null ? uri.getScheme() : null;
        String host = uri != null ? uri.getHost() : null;
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)) {
            scheme = "openApp.jdMobile";
            host = "virtual";
        }
        return scheme + "://" + host + "?params=";
    }

    public static void saveCrashPageInfo() {
        // Nothing is written unless this call with these four arguments returns true.
        if (!k.d("CrashSDK", "crashPageInfo", "enable", "1")) {
            return;
        }
        try {
            String strA = CrashPageTracker.getCurrentPage();
            String string = String.valueOf(System.currentTimeMillis());
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("crashPage", strA);
            jSONObject.put("timestamp", string);
            // The record is {"crashPage", "timestamp"} with the timestamp in milliseconds as a
            // string, written to files/crash/crashPageInfo.json. Any exception here is logged and
            // not rethrown.
            CrashFileStore.writeToFile(new File(CrashReportContext.getContext().getFilesDir() + "/crash", "crashPageInfo.json"), jSONObject.toString());
        } catch (Exception e) {
            CashierLogger.logThrowable(e);
        }
    }

    /**
     * The returned map is new on each call. It may be empty, hold only a "jdgs" error code, or
     * hold the full signed entries.
     */
    public static HashMap buildGuardParams(URI uri, byte[] body, String contentType, String method, boolean isPost) {
        HashMap map = new HashMap<>();
        // The comparison ignores case. GET signs without contentType; other methods pass it on.
        if ("GET".equalsIgnoreCase(method)) {
            addGuardParams(uri, isPost, body, null, map, method, new boolean[0]);
        } else {
            addGuardParams(uri, isPost, body, contentType, map, method, new boolean[0]);
        }
        return map;
    }

    public static void reportPayFailure(FragmentActivity fragmentActivity, String appId, String payId, String errorCode) {
        // The map carries appid, payid and errorcode, and is sent as JSON under the
        // "JDCashierNew_Home_JDPayFail" event.
        HashMap map = h.d("appid", appId, "payid", payId);
        map.put("errorcode", errorCode);
        CashierMtaHelper.sendClickSafe(fragmentActivity, "JDCashierNew_Home_JDPayFail", JsonUtil.mapToJson(map));
    }

    @Override
    public List parseJsonToArray(String json, Class cls) {
        try {
            return JDJSON.parseArray(json, cls);
        } catch (Exception e) {
            ExceptionLog.log(e, new StringBuilder("parse string to List in exception \n"), "JDJsonParser");
            return null;
        }
    }

    @Override
    public Object parseJsonToObject(String json, Class cls) {
        try {
            return JDJSON.parseObject(json, cls);
        } catch (Exception e) {
            ExceptionLog.log(e, new StringBuilder("parse String to object in exception \n"), "JDJsonParser");
            return null;
        }
    }

    @Override
    public String toJsonString(Object obj) {
        // A null object yields "" rather than the text "null".
        return obj != null ? JDJSON.toJSONString(obj) : "";
    }
}
