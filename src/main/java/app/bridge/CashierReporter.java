/*
 * Bridges the cashier code to reporting, routing and security services. Each static report method
 * builds a string map with a fixed errCode, an errType and an occurTime in seconds, then passes it
 * to ExceptionReporter.sendExceptionData inside a try that catches failures. dispatchEvent turns a
 * JSON event into a VIEW intent through openIntentUrl, which needs XConsoleSDK.mApplication set
 * first. The interface methods forward to CcManager, JDRouter, JDMtaUtils and ExceptionReporter.
 * getTeeMeta and isInitSuccess replace any Throwable with "" or false.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.cashier.JsonUtil;
import app.json.RouterUtil;
import app.log.LogConfig;
import app.rx.DefaultObservers;
import app.rx.ObserverWrapper;

import com.jd.lib.cashier.sdk.common.dialog.interfaces.CashierQuickPayDialogInterface;
import com.jd.libs.xconsole.XConsoleSDK;
import com.jd.security.tee2.CcManager;
import com.jd.stat.common.callback.DataCallback;
import com.jd.stat.security.ICcManager;
import com.weltetia.app.mall.bundle.nortenor.protocol.router.IInnerRouter;
import com.weltetia.app.mall.bundle.seltanix.entity.SeltaNixExceptionExtraParam;
import com.weltetia.app.mall.bundle.seltanix.entity.SeltaNixExceptionInfoEntity;
import com.weltetia.common.unification.router.JDRouter;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.jdshare.sdk.Interface.MtaImpl;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import welnodex.TraceListener;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

public final class CashierReporter implements ICcManager, TraceListener, IInnerRouter, MtaImpl, CashierQuickPayDialogInterface {

    /**
     * exceptionParam is stored under the "url" key, and errMsg gets a fixed app-source suffix,
     * whereas reportPrePayException derives the app source.
     */
    public static void reportException(String exceptionCode, String exceptionName, String exceptionParam, String exceptionContent) {
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("function", exceptionCode);
            hashMap.put("errCode", "994");
            hashMap.put("errType", "2");
            hashMap.put("exception", exceptionName);
            hashMap.put("url", exceptionParam);
            hashMap.put("errMsg", exceptionContent + " appSource = jdapp");
            // Locale.US keeps '.' as the decimal separator; milliseconds become seconds with six
            // decimals, so 1234 ms gives "1.234000".
            hashMap.put("occurTime", String.format(Locale.US, "%.6f", Double.valueOf(System.currentTimeMillis() / 1000.0)));
            ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplicationContext(), hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps scene, code and errorMsg in a SeltaNixExceptionInfoEntity, and the JsonUtil
     * serialization of it becomes the exception field. scene is also passed on as errMsg, and no
     * extra keys are added.
     */
    public static void reportPrePayException(String function, String scene, String fatal, String errorMsg, String code) {
        try {
            SeltaNixExceptionInfoEntity seltaNixExceptionInfoEntity = new SeltaNixExceptionInfoEntity();
            seltaNixExceptionInfoEntity.scene = scene;
            seltaNixExceptionInfoEntity.code = code;
            seltaNixExceptionInfoEntity.errorMsg = errorMsg;
            SeltaNixExceptionExtraParam seltaNixExceptionExtraParam = new SeltaNixExceptionExtraParam();
            // fatal is set only when it is non-empty, so null and "" leave the field at its
            // default.
            if (!TextUtils.isEmpty(fatal)) {
                seltaNixExceptionExtraParam.fatal = fatal;
            }
            // BaseInfo.getAppType() values 2, 4 and 8 each get their own label; any other value
            // falls through to the default label.
            seltaNixExceptionExtraParam.appSource = 2 == BaseInfo.getAppType() ? "wmapp" : 4 == BaseInfo.getAppType() ? "joyaiapp" : 8 == BaseInfo.getAppType() ? "liteapp" : "jdapp";
            seltaNixExceptionInfoEntity.extraParams = seltaNixExceptionExtraParam;
            sendPrePayException(function, JsonUtil.toJson(seltaNixExceptionInfoEntity), scene, new HashMap());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * url is fixed, and errType resolves to "1" because the tested literal is not empty;
     * reportException sends "2".
     */
    public static void sendPrePayException(String function, String exception, String errMsg, HashMap extraMap) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("function", function);
            params.put("errCode", "994");
            params.put("errType", TextUtils.isEmpty("1") ? "2" : "1");
            params.put("exception", exception);
            params.put("url", "seltaNixPage");
            params.put("errMsg", errMsg);
            params.put("occurTime", String.format(Locale.US, "%.6f", Double.valueOf(System.currentTimeMillis() / 1000.0)));
            // Extra entries are copied after the fixed keys, so a key such as "function" in
            // extraMap replaces the fixed value. A null map or a non-String value throws inside
            // the try, and then nothing is sent.
            if (!extraMap.isEmpty()) {
                for (String key : (Set<String>) extraMap.keySet()) {
                    params.put(key, (String) extraMap.get(key));
                }
            }
            ExceptionReporter.sendExceptionData(JdSdk.getInstance().getApplicationContext(), params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null is ignored and IOException is swallowed; runtime exceptions from close still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Each call returns a new ObserverWrapper around the same shared
     * DefaultObservers.DEFAULT_OBSERVER.
     */
    public static ObserverWrapper createObserver() {
        Observer observer = DefaultObservers.DEFAULT_OBSERVER;
        return new ObserverWrapper(observer);
    }

    /**
     * Reads the required eType and the optional msg; a missing eType throws JSONException, which
     * is printed and swallowed. A blank msg does nothing for either handled type.
     */
    @SuppressWarnings("DefaultLocale")
    public static void dispatchEvent(JSONObject jsonObject) {
        try {
            String strType = jsonObject.getString("eType");
            String strValue = jsonObject.has("msg") ? jsonObject.getString("msg") : "";
            int hash = strType.hashCode();
            int index = -1;

            // Each hash test is paired with an equals check on the same literal, so a colliding
            // hash leaves index at -1. "adb" gets index 2, which the switch treats like any
            // unknown type.
            if (hash != -1263192169) {
                if (hash != 109) {
                    if (hash == 96415 && strType.equals("adb")) {
                        index = 2;
                    }
                } else if (strType.equals("m")) {
                    index = 1;
                }
            } else if (strType.equals("openapp")) {
                index = 0;
            }
            // 只处理openapp和m两种类型，其余类型直接忽略
            switch (index) {
                case 0:
                    if (TextUtils.isEmpty(strValue)) return;
                    openIntentUrl(strValue);
                    return;
                case 1:
                    if (TextUtils.isEmpty(strValue)) return;
                    // JSONObject.quote wraps msg in double quotes and escapes it, so a"b becomes
                    // "a\"b" and stays a valid JSON string inside params. Only %s is used, so the
                    // default locale does not change the result.
                    String urlWithoutScheme = String.format(
                            "openapp.jdmobile://virtual?params={\"category\":\"jump\",\"des\":\"m\",\"url\":%s}",
                            JSONObject.quote(strValue)
                    );
                    openIntentUrl(urlWithoutScheme);
                    return;
                default:
                    return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws IllegalArgumentException when XConsoleSDK.mApplication is null. FLAG_ACTIVITY_NEW_TASK
     * is what starting an activity from an application context requires.
     */
    public static void openIntentUrl(String url) {
        if (XConsoleSDK.mApplication != null) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setAction("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            XConsoleSDK.mApplication.startActivity(intent);
            return;
        }
        throw new IllegalArgumentException("must exec XConsole.init method before any action!");
    }

    @Override
    public void onEvent(LogConfig logConfig) {
    }

    /**
     * Any Throwable from CcManager, including native or linkage errors, yields an empty string
     * instead of propagating.
     */
    @Override
    public String getTeeMeta() {
        try {
            return CcManager.getTEEMeta(JdSdk.getInstance().getApplicationContext());
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * The DataCallback is adapted by CcCallbackAdapter; nothing here catches, so a failure thrown
     * by CcManager.invokeAsync reaches the caller.
     */
    @Override
    public void invokeAsync(DataCallback callback, int type, byte[] data) {
        CcManager.invokeAsync(new CcCallbackAdapter(callback), type, data);
    }

    /**
     * Any Throwable counts as not initialized.
     */
    @Override
    public boolean isInitSuccess() {
        try {
            return CcManager.isInitSuccess();
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    public boolean isTargetRouter(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri parse = Uri.parse(url);
            if (TextUtils.equals(parse.getScheme(), "router") || "router".equalsIgnoreCase(parse.getScheme())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends only when function is non-empty. errCode is "962" here, and any Throwable, including
     * one from building the map, is swallowed.
     */
    @Override
    public void reportKeyShareException(String function, String exception, String errMsg, String httpResp) {
        try {
            if (!TextUtils.isEmpty(function)) {
                HashMap hashMap = new HashMap();
                hashMap.put("errCode", "962");
                hashMap.put("occurTime", String.format(Locale.US, "%.6f", Double.valueOf(System.currentTimeMillis() / 1000.0)));
                hashMap.put("function", function);
                hashMap.put("exception", exception);
                hashMap.put("errMsg", errMsg);
                hashMap.put("httpResp", httpResp);

                sendExceptionData(JdSdk.getInstance().getApplication(), hashMap);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void router(Context context, String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            JDRouter.build(context, url).open();
        }
    }

    @Override
    public void sendClickDataWithExt(Context context, String eventId, String eventParam, String eventFunc, String pageName, String page, String pageParam, String extraParam, String jsonParam, HashMap extMap) {
        // Only context, eventId, eventParam and pageParam pass through unchanged, and jsonParam
        // goes through RouterUtil.addNewShareFlag. The other strings are replaced with fixed
        // values, and eventFunc, pageName, page, extraParam and extMap are dropped.
        JDMtaUtils.sendClickDataWithExt(context, eventId, eventParam, "", "", "ShareNewSDK", pageParam, "", RouterUtil.addNewShareFlag(jsonParam), null);
    }

    /**
     * reportKeyShareException sends through here; any Throwable is swallowed so a reporting
     * failure does not reach callers.
     */
    @Override
    public void sendExceptionData(Context context, HashMap map) {
        try {
            ExceptionReporter.sendExceptionData(context, map);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void sendExposureDataWithExt(Context context, String eventId, String eventParam, String eventFunc, String pageName, String pageParam, String jsonParam, HashMap extMap) {
        // The context argument is ignored in favor of the application context from JdSdk; the
        // other arguments are reduced as in sendClickDataWithExt.
        JDMtaUtils.sendExposureDataWithExt(JdSdk.getInstance().getApplicationContext(), eventId, eventParam, "", "ShareNewSDK", pageParam, RouterUtil.addNewShareFlag(jsonParam), null);
    }

    @Override
    public void sendSysData(Context context, String eventId, String eventParam, String eventFunc, String page, String pageParam, String pageName, String nextPage, String nextPageParam, String jsonParam, HashMap sysParam, HashMap extMap) {
        // Unlike the other two event methods, this forwards every argument unchanged.
        JDMtaUtils.sendSysData(context, eventId, eventParam, eventFunc, page, pageParam, pageName, nextPage, nextPageParam, jsonParam, sysParam, extMap);
    }
}
