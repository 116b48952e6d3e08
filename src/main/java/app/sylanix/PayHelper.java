/*
 * Pay-side helpers with no state of their own. They cover Base64-wrapped gzip encoding and
 * decoding of strings, and callbacks that log and report web core initialization. They route a
 * target string through outer, inner or web routers, find the farthest rectangle corner, and look
 * up a payment SDK version by reflection. They also derive an app-type code source and decide from
 * a remote switch whether an API call is blocked. isApiBlocked parses the "sylaNix" switch JSON
 * and checks its blacklist through matchesAnyRule before its grey rules. As an IConfig it supplies
 * a privacy strategy from mobile config and reports privacy values as system data.
 */
package app.sylanix;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.aura.config.MtaBridge;
import app.dong.CoreInitReporter;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.privacy.IPrivacy;
import com.jd.cashier.app.jdlibcutter.protocol.router.IInnerRouter;
import com.jd.cashier.app.jdlibcutter.protocol.router.IOuterRouter;
import com.jd.cashier.app.jdlibcutter.protocol.router.IWebRouter;
import com.jd.framework.json.JDJSONObject;
import com.jd.libs.xwin.dong.DongCoreInitCallback;
import com.weltetia.app.mall.JDApp;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.sdk.lib.privacyconfig.IConfig;
import com.weltetia.sdk.threadpool.ThreadManager;

import switches.AppSwitches;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayHelper implements DongCoreInitCallback, IConfig {

    /**
     * Gzip压缩字符串
     *
     * @param str 要压缩的字符串
     * @return 压缩后的字符串
     */
    public static String gzipCompress(String str) {
        // Null and empty input pass through unchanged. Otherwise the result is the gzip bytes as
        // single-line Base64, and an IOException yields an empty string.
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = null;
        GZIPOutputStream gout;
        try {
            out = new ByteArrayOutputStream();
            gout = new GZIPOutputStream(out);
            gout.write(str.getBytes());
            // Closing the gzip stream before reading the buffer writes the gzip trailer; without
            // it toByteArray would hold incomplete data.
            gout.close();
            // NO_WRAP keeps the output on one line and matches the flag gzipDecompress decodes
            // with.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Gzip解压字符串
     *
     * @param str 经过Gzip压缩后的字符串
     * @return 源字符串
     */
    public static String gzipDecompress(String str) {
        // Reverses gzipCompress by decoding Base64 and then inflating. Null or empty input passes
        // through, and an IOException returns an empty string.
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayInputStream in = null;
        GZIPInputStream gzipInputStream = null;
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            byte[] bytes = Base64.decode(str, Base64.NO_WRAP);
            in = new ByteArrayInputStream(bytes);
            gzipInputStream = new GZIPInputStream(in);
            byte[] buf = new byte[4096];
            int len = 0;
            // read returns -1 at end of stream; each pass writes only the len bytes actually read
            // into the 4096-byte buffer.
            while ((len = gzipInputStream.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            // Bytes become text with the platform default charset, the same one getBytes uses when
            // compressing.
            return os.toString();
        } catch (IOException ex) {
            return "";
        } finally {
            if (gzipInputStream != null) {
                try {
                    gzipInputStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onInitResult(boolean isSuccess, int version) {
        Log.println(Log.INFO, "Core-Dong", "dong core init result: " + isSuccess + ", core version: " + version);
        // The result is reported through the light thread pool. A failed init is also reported as
        // a web-view error with code ERR_CORE_INIT_FAIL.
        ThreadManager.light().post(new CoreInitReporter(isSuccess));
        if (!isSuccess) {
            ExceptionReporter.reportWebViewCommonError("ERR_CORE_INIT_FAIL", "", "preloadDong", "");
        }
    }

    @Override
    public void onDownloadProgress(int progress) {

    }

    @Override
    public void onInstallFinish(int result) {
        Log.println(Log.INFO, "Core-Dong", "dong core onInstallFinish: " + result);
    }

    @Override
    public void onDownloadFinished(int result) {
        Log.println(Log.INFO, "Core-Dong", "dong core onDownloadFinished: " + result);
    }

    public static void routeTarget(Context context, String target) {
        // A null context or empty target does nothing.
        if (context == null || TextUtils.isEmpty(target)) {
            return;
        }
        IOuterRouter outSideRouter = DependInitializer.getRouter();
        IWebRouter webRouter = DependInitializer.getWebRouter();
        IInnerRouter innerRouter = DependInitializer.getInnerRouter();
        // Routers are tried in the order outer, inner, web. The first non-null router that claims
        // the target handles it, and if none claims it the call does nothing.
        if (outSideRouter != null && outSideRouter.isTargetRouter(target)) {
            outSideRouter.router(context, target);
        } else if (innerRouter != null && innerRouter.isTargetRouter(target)) {
            innerRouter.router(context, target);
        } else if (webRouter != null && webRouter.isTargetRouter(target)) {
            webRouter.routerToWeb(context, target);
        }
    }

    /**
     * 计算点(innerX, innerY)到矩形(0,0)-(outerX,outerY)四个角的最大距离
     */
    public static float maxCornerDistance(float innerX, float innerY, float outerX, float outerY) {
        // Distances from the point to the corners (0,0), (outerX,0), (outerX,outerY) and
        // (0,outerY), in that order.
        float originRadio = (float) Math.hypot(0f - innerX, 0f - innerY);
        float rightRadio = (float) Math.hypot(outerX - innerX, 0f - innerY);
        float bottomRightRadio = (float) Math.hypot(outerX - innerX, outerY - innerY);
        float bottomRadio = (float) Math.hypot(0f - innerX, outerY - innerY);
        float maxRadio = originRadio;
        // Picks the largest of the four. For point (1,1) in a 4 by 3 rectangle the distances are
        // about 1.41, 3.16, 3.61 and 2.24, so the bottom-right 3.61 wins. On a tie the strict
        // comparisons fall through to a later corner with the same value, so the maximum is still
        // returned.
        if (!(originRadio > rightRadio && originRadio > bottomRightRadio && originRadio > bottomRadio)) {
            if (rightRadio > bottomRightRadio && rightRadio > bottomRadio) {
                maxRadio = rightRadio;
            } else if (bottomRightRadio > bottomRadio) {
                maxRadio = bottomRightRadio;
            } else {
                maxRadio = bottomRadio;
            }
        }
        return maxRadio;
    }

    /**
     * 获取Jd Pay sdk的版本号
     */
    public static String getJdPaySdkVersion(Context context) {
        String version = "";
        try {
            // Loads the class by name through the application class loader and calls its static
            // no-argument method by reflection. Any Throwable, such as the class being absent,
            // leaves the empty string.
            Class<?> clz = context.getApplicationContext().getClassLoader().loadClass("com.wangyin.payment.jdpaysdk.JDPayAuraHelper");
            if (clz != null) {
                Method method = clz.getMethod("getJDPSdkVersion");
                version = (String) method.invoke(null);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();

        }
        MtaBridge.logDebug("JDPayUtil", "the jd pay sdk version = " + version);
        return version;
    }

    /**
     * 获取codeSource，后台需要根据这个字段来判断版本具体来源
     */
    public static String getCodeSource() {
        // Stays "0" when no app-type flag is true or the privacy dependency is null.
        String codeSource = "0";
        IPrivacy wmPrivacy = DependInitializer.getPrivacy();
        // Checks run as isWMAppType, then isJoyAiType, then isLiteType, so the first true flag
        // decides; the dependency is fetched again before each check.
        if (wmPrivacy != null && wmPrivacy.isWMAppType()) {
            codeSource = "jdwm";
        } else {
            IPrivacy aiPrivacy = DependInitializer.getPrivacy();
            if (aiPrivacy != null && aiPrivacy.isJoyAiType()) {
                codeSource = "jdAi";
            } else {
                IPrivacy litePrivacy = DependInitializer.getPrivacy();
                if (litePrivacy != null && litePrivacy.isLiteType()) {
                    codeSource = "jdtj";
                }
            }
        }
        MtaBridge.logDebug("JDPayUtil", "the jd pay code source = " + codeSource);
        return codeSource;
    }

    public static boolean isApiBlocked(String servicename, String p_card, String p_type) {
        // A missing or empty sylaNix switch means nothing is blocked. Malformed JSON also
        // counts as not blocked.
        String sylaNixStr = AppSwitches.INSTANCE.getString("sylaNix", "");
        if (!TextUtils.isEmpty(sylaNixStr)) {
            try {
                // All three arguments must be non-empty; otherwise nothing is parsed and the
                // result is false.
                if (!TextUtils.isEmpty(servicename) && !TextUtils.isEmpty(p_card) && !TextUtils.isEmpty(p_type)) {
                    JSONObject sylaNixJSONObject = new JSONObject(sylaNixStr);
                    // 黑名单
                    String black = sylaNixJSONObject.optString("black", "");
                    boolean isInBlack = false;
                    try {
                        if (!TextUtils.isEmpty(servicename)) {
                            // The host comes from parsing servicename as a URI. A servicename
                            // without a host fails the check, and any Throwable during matching
                            // counts as not blacklisted.
                            Uri uri = Uri.parse(servicename);
                            String host = uri.getHost();
                            isInBlack = matchesAnyRule(servicename, host, black.split(";"));
                        }
                    } catch (Throwable throwable) {
                        isInBlack = false;
                    }
                    if (isInBlack) {
                        return true;
                    }
                    // 灰度试验
                    JSONObject grey = sylaNixJSONObject.optJSONObject("grey");
                    if (grey != null) {
                        Iterator<String> iterator = grey.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if (servicename.contains(key)) {
                                JSONArray value = grey.optJSONArray(key);
                                if (value != null && value.length() > 0) {
                                    String valueStr = value.toString();
                                    if (valueStr.contains(p_card) && valueStr.contains(p_type)) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }


                }
            } catch (JSONException e) {
                return false;
            }

        }
        return false;
    }

    public static boolean matchesAnyRule(String url, String host, String[] rules) {
        // Returns false for an empty host or url, or for a null or empty rule array.
        if(TextUtils.isEmpty(host) || TextUtils.isEmpty(url) || rules == null || rules.length == 0){
            return false;
        }
        for (String definition : rules) {
            // Each rule is either "hostPart" or "hostPart,urlPart". One field needs only the host
            // to contain it. Two fields need the host to contain the first and the url to contain
            // the second, e.g. "pay,/order" matches host "m.pay.test" with a url containing
            // "/order". split drops a trailing empty field, so "pay," acts as host-only. Rules
            // with three or more fields or an empty first field never match.
            String[] rule = (definition != null) ? definition.split(",") : null;
            if (rule != null && rule.length == 1 && !TextUtils.isEmpty(rule[0])) {
                if (host.contains(rule[0])) {
                    return true;
                }
            } else if (rule != null && rule.length == 2 && !TextUtils.isEmpty(rule[0])
                    && host.contains(rule[0]) && url.contains(rule[1])) {
                return true;
            }
        }
        return false;
    }


    @Override
    public String getPlan() {
        return JDMobileConfig.getInstance().getConfig("AgreementOperationStrategy", "PrivacyConfig", "strategy");
    }

    @Override
    public void reportMta(String nameSpace, String configName, String privacyKey, String privacyValue, String origin) {
        // The five arguments go into a JSON object under their own names. That JSON text is sent
        // as a system data event tagged PrivacyConfig, with the remaining parameters empty or
        // null.
        JDJSONObject jDJSONObject = new JDJSONObject();
        jDJSONObject.put("nameSpace", (Object) nameSpace);
        jDJSONObject.put("configName", (Object) configName);
        jDJSONObject.put("privacyKey", (Object) privacyKey);
        jDJSONObject.put("privacyValue", (Object) privacyValue);
        jDJSONObject.put("origin", (Object) origin);
        JDMtaUtils.sendSysData(JDApp.getInstance().getApplicationContext(), "PrivacyConfig", "", "", "", "", jDJSONObject.toJSONString(), "", "", "", null, null);
    }

    public static int nextPowerOfTwo(int i) {
        // Rounds up to a power of two. For i=5, i-1=4 has 29 leading zeros, so 1<<3 gives 8; i=8
        // also gives 8. For i=1 or below, i-1 has 32 or 0 leading zeros, and Java masks a shift of
        // 32 to 0, so the result is 1. Inputs above 2^30 give 1<<31, which is negative.
        return 1 << (32 - Integer.numberOfLeadingZeros(i - 1));
    }
}
