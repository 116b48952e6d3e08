/*
 * Holds process-wide SDK configuration in static fields and exposes one singleton that the image,
 * verify, host-config and update-log interfaces call into. initFromFireEye copies identifiers,
 * switches and reporting hooks from a FireEyeBaseData. It then creates a fresh random key and its
 * RSA-encrypted, URL-encoded form, so encryptedKey stays empty until that call succeeds.
 * Experiment data and the app key are read lazily and cached in static fields. The interface
 * methods mostly forward to logging, crash, network-quality and exception reporters, and a few of
 * them drop a report before forwarding it.
 */
package app.aura.config;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.jd.fireeye.security.FireEyeBaseData;
import com.jd.fireeye.security.draMta.IDraMtaUtils;
import com.jd.fireeye.security.fireeye.FireEye;
import com.jd.fireeye.security.fireeye.IMtaUtils;
import com.jd.mobile.image.config.IExceptionReportHandler;
import com.jd.verify.VerifyParamProxy;
import com.weltetia.app.mall.log.OKLog3;
import com.weltetia.app.util.image.assist.JDFailReason;
import com.weltetia.aura.sdk.update.config.IAuraUpdateLogProvider;
import com.weltetia.common.AppProperties;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.jump.OpenAppUtil;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.config.HostConfig;
import com.weltetia.jdsdk.cronet.NetworkQualityHelper;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.jdsdk.network.toolbox.ActiveTestUtils;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;
import com.weltetia.sdk.platform.lib.openapi.host.IHostConfig;

import app.json.CashierReporter;
import app.report.ReportBase;
import jma.util.SpHelper;
import dortanor2.DortaNorHelper;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;

import javax.crypto.Cipher;

import org.json.JSONObject;

import performance.jd.jdreportperformance.JDReportInterface;
import performance.jd.jdreportperformance.bizmonitor.BizMonitorParam;
import performance.jd.jdreportperformance.proxycallback.IDraBridgeLogger;

/**
 * All state is static, so every caller sees the same values; none of the instance methods read the
 * static fields of this class.
 */
public final class SdkConfigAdapter implements IHostConfig, IExceptionReportHandler, VerifyParamProxy, IAuraUpdateLogProvider {
    /**
     * Set by initContext to an application-level context rather than the Activity that was passed
     * in.
     */
    public static Context appContext;
    public static SdkConfigAdapter instance;
    public static String deviceCode = "";
    public static String unionId = "";
    public static String subunionId = "";
    public static String jdUuid = "";
    public static String eufv = "";
    public static String installationId = "";
    public static String partner = "";
    public static boolean sdkSwitch;
    public static String oaId = "";
    public static String publicKey = "";
    /**
     * Replaced on every successful initFromFireEye call; encryptedKey holds its encrypted form, or
     * "" when encryption failed.
     */
    public static String randomKey = "";
    public static String encryptedKey = "";
    /**
     * Also stored in SpHelper under "appkey", so getAppKey can restore it when the field is empty.
     */
    public static String appKey = "";
    /**
     * These are the values before initFromFireEye: the app switch is on and the clipboard and MTA
     * switches are off. initFromFireEye overwrites all three.
     */
    public static boolean appSwitch = true;
    public static boolean clipSwitch = false;
    public static boolean mtaSwitch = false;
    public static IMtaUtils mtaUtils = null;
    public static IDraMtaUtils draMtaUtils = null;
    public static boolean agreePrivacy;
    public static boolean debugEnabled;

    public static String activeId = "";
    public static JSONObject configJson;
    /**
     * While this is null, logPerfCustom does nothing.
     */
    public static IDraBridgeLogger draLogger;

    /** Activation state FireEye keeps here: launch source, cached experiment info, paste-board defaults. */
    public static boolean isFromOpenApp;
    public static JSONObject expInfo;
    public static boolean pasteBoardDefaultOn;
    public static boolean pasteBoardByDefault;
    public static String pasteBoardSource = "";

    /** The experiment group in the stored experiment info, or "" when there is none. */
    public static String getExpGroup() {
        if (expInfo == null) {
            expInfo = FireEye.getExpInfo();
        }
        return expInfo == null ? "" : expInfo.optString("expGroup");
    }

    /**
     * activeId is cached only once it is non-empty, so a missing or empty active value makes every
     * call query FireEye again. The local expInfo shadows the static field and is not stored.
     */
    public static String getActiveId() {
        if (TextUtils.isEmpty(activeId)) {
            JSONObject expInfo = FireEye.getExpInfo();
            if (expInfo != null) {
                activeId = expInfo.optString("active");
            }
        }
        return activeId;
    }

    /**
     * Keeps the first non-null context, stored as an application context, for the life of the
     * process; later calls do not replace it. CashierReporter.appContext is filled independently,
     * the first time a non-null context arrives.
     */
    public static void initContext(Context context) {
        if (appContext == null) {
            if (context instanceof Application) {
                appContext = context;
            } else if (context != null) {
                appContext = context.getApplicationContext();
                if (appContext instanceof Application) {
                }
            }
        }
        if (context != null && CashierReporter.appContext == null) {
            CashierReporter.appContext = context.getApplicationContext();
        }
    }

    public static void initFromFireEye(FireEyeBaseData data) {
        // A null payload leaves every field untouched, including randomKey and encryptedKey.
        if (data == null) {
            return;
        }
        // Hooks and identifier fields change only when the payload value is non-null or non-empty,
        // so an earlier value survives a later partial payload. oaId, the privacy flag and the
        // three switches are always copied as given.
        if (data.getiMtaUtils() != null) {
            mtaUtils = data.getiMtaUtils();
        }
        if (data.getiDraMtaUtils() != null) {
            draMtaUtils = data.getiDraMtaUtils();
        }
        agreePrivacy = data.isAgreePrivacy();
        if (!TextUtils.isEmpty(data.getAppKey())) {
            appKey = data.getAppKey();
            // The key is written to SpHelper and the field is then reloaded from it, so appKey
            // holds the value read back from SpHelper.
            SpHelper.putString5(("appkey"), appKey);
            appKey = SpHelper.getString3("appkey");
        }
        if (!TextUtils.isEmpty(data.getUnionId())) {
            unionId = data.getUnionId();
        }
        if (!TextUtils.isEmpty(data.getUnionId())) {
            unionId = data.getUnionId();
        }
        if (!TextUtils.isEmpty(data.getInstalltionid())) {
            installationId = data.getInstalltionid();
        }
        if (!TextUtils.isEmpty(data.getDeviceCode())) {
            deviceCode = data.getDeviceCode();
        }
        if (!TextUtils.isEmpty(data.getSubunionId())) {
            subunionId = data.getSubunionId();
        }
        if (!TextUtils.isEmpty(data.getJdUuid())) {
            jdUuid = data.getJdUuid();
        }
        if (!TextUtils.isEmpty(data.getEufv())) {
            eufv = data.getEufv();
        }
        if (!TextUtils.isEmpty(data.getPartner())) {
            partner = data.getPartner();
        }
        if (!TextUtils.isEmpty(data.getPublicKey())) {
            publicKey = data.getPublicKey();
        }

        oaId = data.getOaId();

        appSwitch = data.isAppSwitch();
        clipSwitch = data.isClipSwitch();
        mtaSwitch = data.isMtaSwitch();

        // Random 16-char key, sent RSA-encrypted with the supplied public key
        SecureRandom random = new SecureRandom();
        // The alphabet has 62 characters, matching nextInt(62), which yields indices 0 to 61.
        // Sixteen draws give 62^16, about 4.7e28, possible keys.
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        int i;
        StringBuffer sb = new StringBuffer();
        for (i = 0; i < 16; i++)
            sb.append(str.charAt(random.nextInt(62)));
        randomKey = sb.toString();
        try {
            if (TextUtils.isEmpty(publicKey)) {
            }
            // publicKey must be Base64 (flag 0, the default alphabet) of an X.509
            // SubjectPublicKeyInfo; an empty or malformed key throws here and lands in the catch.
            byte[] decoded = Base64.decode(publicKey.getBytes(), 0);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PublicKey pubKey = kf.generatePublic(new X509EncodedKeySpec(decoded));
            // PKCS#1 v1.5 padding allows up to the modulus size minus 11 bytes of plaintext, so
            // the 16-byte key fits. The ciphertext is as long as the modulus, for example 256
            // bytes for a 2048-bit key.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            byte[] input = cipher.doFinal(randomKey.getBytes("UTF-8"));
            // Base64.DEFAULT adds line breaks and '=' padding, so URL encoding turns newlines,
            // '+', '/' and '=' into percent escapes. For example, 256 ciphertext bytes become 344
            // Base64 characters before those escapes.
            String rst = new String(Base64.encode(input, Base64.DEFAULT));
            encryptedKey = URLEncoder.encode(rst, "UTF-8");
        } catch (Exception e) {
            // Any failure leaves encryptedKey empty, while randomKey already holds the new value.
            encryptedKey = "";
        }
    }

    public static void logPerfCustom(String message) {
        IDraBridgeLogger draBridgeLogger = draLogger;
        if (draBridgeLogger != null) {
            draBridgeLogger.d(3, "JDPerM-Perf-Custom", message);
        }
    }

    /**
     * Returns 0 when reading the crash-report battery info throws.
     */
    public static int getBatteryPlugged2() {
        int batteryPlugged = 0;
        try {
            batteryPlugged = com.weltetia.sdk.jdcrashreport.CrashReportContext.getBatteryInfo().getBatteryPlugged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return batteryPlugged;
    }

    /**
     * When the field is empty, reads the copy stored in SpHelper and caches it in the field.
     */
    public static String getAppKey() {
        if (TextUtils.isEmpty(appKey)) {
            appKey = SpHelper.getString3("appkey");
        }
        return appKey;
    }

    /**
     * Same fallback as getBatteryPlugged2: 0 when the read throws.
     */
    public static int getBatteryStatus2() {
        int batteryStatus = 0;
        try {
            batteryStatus = com.weltetia.sdk.jdcrashreport.CrashReportContext.getBatteryInfo().getBatteryStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return batteryStatus;
    }

    /**
     * Acts only when AppProperties reports a different host app and the intent's data URI has the
     * openapp.jdmobile scheme, compared case-insensitively. It then rewrites the caller's intent
     * in place to target InterfaceActivity in the activity's own package. A null intent, a null
     * URI or any other scheme leaves the intent untouched.
     */
    public static void redirectOpenAppIntent(BaseActivity activity, Intent intent) {
        if (intent != null && !AppProperties.isJDMall()) {
            Uri uri = intent.getData();
            String scheme;
            if (uri != null) {
                scheme = uri.getScheme();
                if (!"openapp.jdmobile".equalsIgnoreCase(scheme)) {
                    return;
                }
                intent.setClassName(activity.getPackageName(), "com.weltetia.app.mall.open.InterfaceActivity");
                OpenAppUtil.LOGGER.e("\u68C0\u6D4B\u5230\u4F7F\u7528startActivity\u65B9\u5F0F\u7684openApp\u534F\u8BAE\u8DF3\u8F6C,\u5F3A\u5236\u8DF3\u8F6CInterfaceActivity");
            }
        }
    }

    /**
     * Lazy singleton, created under the class lock on the first call.
     */
    public static synchronized SdkConfigAdapter getInstance() {
        if (instance == null) {
            instance = new SdkConfigAdapter();
        }
        return instance;
    }

    @Override
    public int getNetworkQualityValue() {
        return NetworkQualityHelper.getNetworkQualityValue();
    }

    /**
     * Each log method prefixes the tag with AuraUpdateLog_ and swallows any Throwable, so update
     * logging never throws into its caller.
     */
    @Override
    public void info(String tag, String msg) {
        try {
            OKLog3.i("AuraUpdateLog_" + tag, msg);
        } catch (Throwable e) {
        }
    }

    @Override
    public void warn(String tag, String msg) {
        try {
            OKLog3.w("AuraUpdateLog_" + tag, msg);
        } catch (Throwable e) {
        }
    }

    @Override
    public void error(String tag, String msg) {
        try {
            OKLog3.e("AuraUpdateLog_" + tag, msg);
        } catch (Throwable e) {
        }
    }

    /**
     * There is no separate fatal level; fatal messages go out at error level.
     */
    @Override
    public void fatal(String tag, String msg) {
        try {
            OKLog3.e("AuraUpdateLog_" + tag, msg);
        } catch (Throwable e) {
        }
    }

    @Override
    public void debug(String tag, String msg) {
        try {
            OKLog3.d("AuraUpdateLog_" + tag, msg);
        } catch (Throwable e) {
        }
    }

    @Override
    public void verbose(String tag, String msg) {
        try {
            OKLog3.v("AuraUpdateLog_" + tag, msg);
        } catch (Throwable e) {
        }
    }

    @Override
    public void error(String tag, String msg, Throwable throwable) {
        try {
            OKLog3.e("AuraUpdateLog_" + tag, msg, throwable);
        } catch (Throwable e) {
        }
    }

    @Override
    public void fatal(String tag, String msg, Throwable throwable) {
        try {
            OKLog3.e("AuraUpdateLog_" + tag, msg, throwable);
        } catch (Throwable e) {
        }
    }

    @Override
    public void warn(String tag, String msg, Throwable throwable) {
        try {
            OKLog3.w("AuraUpdateLog_" + tag, msg, throwable);
        } catch (Throwable e) {
        }
    }

    /**
     * A null StringBuffer makes toString throw; the catch absorbs it and the entry is dropped.
     */
    @Override
    public void error(String tag, StringBuffer msg, Throwable throwable) {
        try {
            OKLog3.e("AuraUpdateLog_" + tag, msg.toString(), throwable);
        } catch (Throwable e) {
        }
    }

    @Override
    public void fatal(String tag, StringBuffer msg, Throwable throwable) {
        try {
            OKLog3.e("AuraUpdateLog_" + tag, msg.toString(), throwable);
        } catch (Throwable e) {
        }
    }

    @Override
    public void warn(String tag, StringBuffer msg, Throwable throwable) {
        try {
            OKLog3.w("AuraUpdateLog_" + tag, msg.toString(), throwable);
        } catch (Throwable e) {
        }
    }

    @Override
    public void activeTriggerEvent() {
        ActiveTestUtils.getInstance().triggerEvent();
    }

    /**
     * Takes the application context only once Fresco.hasBeenInitialized() is true; before that,
     * the event is dropped without being queued.
     */
    @Override
    public void sendMtaSysData(String pageId, JSONObject jsonObject) {
        Context context = Fresco.hasBeenInitialized() ? JdSdk.getInstance().getApplicationContext() : null;
        if (context != null) {
            // Only the page id and the JSON text are filled in; every other slot is passed as an
            // empty string or null.
            JDMtaUtils.sendSysData(context, pageId, null, "", "", "", jsonObject.toString(), "", "", "", null, null);
            return;
        }
    }

    /**
     * Returns a JSON string with pin and eid from DortaNorHelper, or "" if building it throws.
     */
    @Override
    public String getVerifyParams() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pin", DortaNorHelper.getPin2());
            jsonObject.put("eid", DortaNorHelper.getEid());
            return jsonObject.toString();
        } catch (Exception e) {
        }
        return "";
    }

    @Override
    public void reportDraCustomData(String bizCode, HashMap customDataMap) {
        BizMonitorParam param = new BizMonitorParam();
        param.bizId = bizCode;
        JDReportInterface.reportCustomData(JdSdk.getInstance().getApplicationContext(), param, customDataMap);
    }

    @Override
    public void reportBitmapException(String url, JDFailReason failReason, String urlType, int code) {
        if (failReason.getCause() != null && (failReason.getCause() instanceof IllegalArgumentException)) {
            if (url != null) {
                if (url.equals("This string represent the uri is empty")) {
                    return;
                }
            }
        }
        ExceptionReporter.reportBitmapException(url, failReason, urlType, code);
    }

    /**
     * Adds the fixed source id app_image and a fixed label before forwarding; the other arguments
     * pass through unchanged.
     */
    @Override
    public void reportCDNDowngradeData(String clearTextUrl, String latestError, String errorMessage, boolean isHttps, int type, String exceptionMsg) {
        ExceptionReporter.reportCDNDowngradeData(clearTextUrl, latestError, errorMessage, isHttps, type, exceptionMsg, "app_image",
                "原生图片");
    }

    /**
     * Posting depends on the boolean that androidx.core.graphics.k.d returns for these four
     * arguments; when it is false, the throwable is dropped. This overload fixes the module to
     * JDImage and sets both flags to false.
     */
    @Override
    public void reportThrowable(Throwable throwable) {
        if (androidx.core.graphics.k.d("JDImage", "childThread", "report", "1")) {
            JdCrashReport.postCaughtException(throwable, "JDImage", false, false);
        }
    }

    /**
     * Same gate as the single-argument overload, but the module and both flags come from the
     * caller.
     */
    @Override
    public void reportThrowable(Throwable throwable, String module, boolean isAutoShutDown, boolean needBackTrace) {
        if (androidx.core.graphics.k.d("JDImage", "childThread", "report", "1")) {
            JdCrashReport.postCaughtException(throwable, module, isAutoShutDown, needBackTrace);
        }
    }

    @Override
    public void reportInfo(ReportBase reportBase) {
        ExceptionReporter.reportImage(reportBase);
    }

    @Override
    public void reportClearTextRequest(String event) {
        ExceptionReporter.reportFrescoClearTextRequest(event);
    }

    @Override
    public void reportDpgPicMta(String event) {
        ExceptionReporter.reportDpgPicMta(event);
    }

    /**
     * Resolves the host for a function id through the HostConfig singleton.
     */
    @Override
    public String getHost(String functionId) {
        return HostConfig.getInstance().getHost(functionId);
    }
}
