/*
 * Static helpers for the checkout screens: they build and send click and exposure tracking events
 * through JDMtaUtils, check a UAF operation request and return 0 or 6, hash text to upper-case MD5
 * hex, scale design sizes to pixels, and ask whether a fixed package is installed. An instance
 * also serves as a delegate for several interfaces, and its shown overrides forward to SoLoader,
 * JDHttpDnsToolkit or a new CheckoutTitleThemeEvent. Each tracking sender returns early on a null
 * context and catches any Exception, so tracking errors do not reach the caller. The public static
 * fields are shared mutable state, and scaleToPx reads exposureCount as its width.
 */
package app.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.cashier.StringUtil2;
import app.cashier.model.TextPair;
import app.cashier.model.TextRecord;

import cn.com.union.fido.bean.uafclient.DeregistrationRequest;
import cn.com.union.fido.bean.uafclient.OperationRequest;
import cn.com.union.fido.bean.uafclient.RegistrationRequest;

import com.facebook.soloader.SoLoader;
import com.facebook.soloader.nativeloader.NativeLoaderDelegate;
import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.privacy.IPrivacy;
import com.jd.lib.cashier.sdk.core.ump.CashierExceptionFunction;
import com.jd.mobile.image.config.IHttpDnsDependency;
import com.weltetia.app.mall.bundle.nortenor.protocol.ui.title.ITitleChangeEventCreator;
import com.weltetia.app.mall.bundle.nortenor.protocol.ui.title.ITitleThemeChangeEvent;
import com.weltetia.app.mall.bundle.seltanix.mta.FlowMtaHandler;
import com.weltetia.app.mall.bundle.dongbridgeplugin.DongFileUploadCallback;
import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.ExposureInterfaceParam;
import com.weltetia.jdma.minterface.MtaViewParam;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.sdk.jdhttpdns.JDHttpDnsToolkit;
import com.weltetia.sdk.jdhttpdns.pojo.IpModel;
import com.weltetia.sdk.utils.DPIUtil;

import image.HostConfig2;

import checkout.titletheme.CheckoutTitleThemeEvent;

import app.sylanix.CashierUtils;

import app.aura.config.MtaBridge;

import jma.util.MivaRen;

import common.Base64Tables;
import app.fido.util.CollectionUtil;

import rx.plugins.RxJavaPlugins;

import policy.MatchCriteria;
import policy.Policy;

import prepay.CallbackProvider;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public final class CashierMtaUtils implements NativeLoaderDelegate, IHttpDnsDependency, ITitleChangeEventCreator,
        CashierExceptionFunction {
    /**
     * Also serves as the width that scaleToPx scales the 1125-wide design to; while it is 0, every
     * scaled size is 0.
     */
    public static int exposureCount;
    public static int clickCount;
    /** The screen orientation when the base dimensions were last read (ensureBaseDimension). */
    public static int orientation;

    /**
     * A size of the 1125-wide design in pixels at the stored width, as ExtReminderBubbleEntity
     * scales: 90 at a width of 1080 gives 86.
     */
    public static int scaleToPx(float px) {
        // The product is computed in float and the cast truncates toward zero rather than
        // rounding, so 86.4 becomes 86.
        return (int) (exposureCount * px / 1125f);
    }


    /**
     * Fills a click parameter from the record: title goes to event_id, subtitle to page_name, text
     * to page_id, hint to jsonParam and action to spm. A null or empty record field leaves its
     * target untouched, and the record itself must not be null.
     */
    public static ClickInterfaceParam buildClickParam(TextRecord textRecord) {

        ClickInterfaceParam clickInterfaceParam = new ClickInterfaceParam();
        if (!TextUtils.isEmpty(textRecord.title)) {
            clickInterfaceParam.event_id = textRecord.title;
        }
        if (!TextUtils.isEmpty("")) {
            clickInterfaceParam.event_param = "";
        }
        if (!TextUtils.isEmpty("")) {
            clickInterfaceParam.event_func = "";
        }
        if (!TextUtils.isEmpty(textRecord.subtitle)) {
            clickInterfaceParam.page_name = textRecord.subtitle;
        }
        if (!TextUtils.isEmpty("")) {
            clickInterfaceParam.page_param = "";
        }
        if (!TextUtils.isEmpty(textRecord.text)) {
            clickInterfaceParam.page_id = textRecord.text;
        }
        if (!TextUtils.isEmpty("")) {
            clickInterfaceParam.sku_tag = "";
        }
        if (!TextUtils.isEmpty("")) {
            clickInterfaceParam.sku = "";
        }
        if (!TextUtils.isEmpty("")) {
            clickInterfaceParam.scene = "";
        }
        if (!TextUtils.isEmpty("")) {
            clickInterfaceParam.ord = "";
        }
        if (!TextUtils.isEmpty("")) {
            clickInterfaceParam.shop = "";
        }
        if (!TextUtils.isEmpty(textRecord.hint)) {
            clickInterfaceParam.jsonParam = textRecord.hint;
        }
        if (!TextUtils.isEmpty(textRecord.action)) {
            clickInterfaceParam.spm = textRecord.action;
        }
        if (!TextUtils.isEmpty("")) {
            clickInterfaceParam.biz_type = "";
        }
        return clickInterfaceParam;
    }

    /**
     * Returns 0 when a registration or authentication request passes every check and 6 otherwise;
     * a null request or any deregistration request gives 6 at once. The checks run in this order:
     * challenge, then username (registration only), then policy. Once a step fails, the later
     * checks are skipped.
     */
    public static short validateUafRequest(OperationRequest request) {
        boolean notBase64 = false;
        if (request == null) {
            return (short) 6;
        }
        if (request instanceof DeregistrationRequest) {
            return (short) 6;
        }
        String challenge = request.getChallenge();
        boolean hasChallenge = StringUtil2.isNotEmpty(challenge);
        if (hasChallenge) {
            // Each byte of the default-charset encoding must be one that the decode table maps to
            // something other than -1, and bytes 43 and 47 are rejected even then; tab, line feed,
            // carriage return and space are skipped. Negative bytes and bytes of 123 or more fail
            // before the table is indexed, which keeps the index in range.
            for (byte ch : challenge.getBytes()) {
                if (ch != 43 && ch != 47 && ch >= 0 && ch < 123 && Base64Tables.DECODE_TABLE[ch] != -1) {
                    continue;
                }
                if (ch != 9 && ch != 10 && ch != 13 && ch != 32) {
                    notBase64 = true;
                    break;
                }
            }
        }
        // The whole challenge must then be 8 to 64 bytes long, whitespace included: a clean 7-byte
        // challenge gives 6, while an 8-byte one goes on to the next check.
        notBase64 = !hasChallenge || notBase64 ? true : (challenge.getBytes().length < 8 || challenge.getBytes().length > 64);
        if (request instanceof RegistrationRequest) {
            String username = ((RegistrationRequest) request).getUsername();
            if (!notBase64) {
                // The username must be 1 to 128 bytes in the default charset, and it is checked
                // only when the challenge passed.
                if (!StringUtil2.isNotEmpty(username) || username.getBytes().length < 1 || username.getBytes().length > 128) {
                    notBase64 = true;
                } else {
                    notBase64 = false;
                }
            }
        }
        Policy policy = request.getPolicy();
        if (!notBase64) {
            if (policy == null) {
                return (short) 6;
            }
            // Only the first alternative in the accepted list is examined; a null or empty list at
            // either level rejects the request.
            List<List<MatchCriteria>> accepted = policy.getAccepted();
            if (accepted == null || accepted.isEmpty()) {
                return (short) 6;
            }
            List<MatchCriteria> list = accepted.get(0);
            if (list == null || list.isEmpty()) {
                return (short) 6;
            }
            for (MatchCriteria criteria : list) {
                // A criterion that names an AAID passes only if every other field is empty or
                // zero; one without an AAID passes only if it lists both authentication algorithms
                // and assertion schemes. The first failing criterion ends the loop with 6.
                notBase64 = !(CollectionUtil.isNotEmpty(criteria.getAaid())
                        ? !CollectionUtil.isNotEmpty(criteria.getVendorId()) && criteria.getUserVerification() == 0L
                        && criteria.getKeyProtection() == 0 && criteria.getMatcherProtection() == 0
                        && criteria.getTcDisplay() == 0
                        && !CollectionUtil.isNotEmpty(criteria.getAuthenticationAlgorithms())
                        && !CollectionUtil.isNotEmpty(criteria.getAssertionSchemes())
                        && !CollectionUtil.isNotEmpty(criteria.getAttestationTypes())
                        : CollectionUtil.isNotEmpty(criteria.getAuthenticationAlgorithms())
                        && CollectionUtil.isNotEmpty(criteria.getAssertionSchemes()));
                if (notBase64) {
                    break;
                }
            }
        }
        return notBase64 ? (short) 6 : (short) 0;
    }

    /**
     * Sends one exposure event on the fixed page id, with the pair's key as event id and its value
     * as JSON parameters. Any exception, including one from a null pair, is caught and dropped.
     */
    public static void sendExposure(Context context, View view, TextPair textPair) {
        if (context == null) {
            return;
        }
        try {
            ExposureInterfaceParam exposureInterfaceParam = new ExposureInterfaceParam();
            exposureInterfaceParam.eventId = textPair.key;
            exposureInterfaceParam.page_id = "SettleAccounts_OrderNew";
            exposureInterfaceParam.eventParam = null;
            exposureInterfaceParam.page_param = null;
            exposureInterfaceParam.jsonParam = textPair.value;
            MtaViewParam mtaViewParam = new MtaViewParam();

            if (JDMtaUtils.isFlowMapEnable()) {
                // 如果开启flowMap,传view
                if (view != null) {
                    // A null callback counts as disabled; a callback that is not a
                    // DongFileUploadCallback throws ClassCastException, which the outer catch
                    // drops.
                    FlowMtaHandler callback = CallbackProvider.getImageModulesCallback();
                    boolean flowMapEnable = false;
                    if (callback != null) {
                        flowMapEnable = ((DongFileUploadCallback) callback).isFlowMapEnabled();
                    }
                    if (flowMapEnable) {
                        // The weak reference lets the tracker read the view without keeping it
                        // alive after the screen goes away.
                        mtaViewParam.weakFlowMapView = new WeakReference<>(view);
                    }
                }
            }
            JDMtaUtils.sendExposureData(context, exposureInterfaceParam, mtaViewParam);
        } catch (Exception e) {
        }


    }

    /**
     * Reuses buildClickParam, so the same field mapping and the non-null record rule apply;
     * failures are printed rather than thrown.
     */
    public static void sendSpmClick(Context context, TextRecord textRecord) {
        if (context != null) {
            try {
                JDMtaUtils.sendSPMClickData(context, buildClickParam(textRecord), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors the buildClickParam mapping, except that the event id comes from detail rather than
     * title.
     */
    public static void sendSpmExposure(Context context, TextRecord textRecord) {

        if (context == null) {
            return;
        }
        try {
            ExposureInterfaceParam exposureInterfaceParam = new ExposureInterfaceParam();
            if (!TextUtils.isEmpty(textRecord.detail)) {
                exposureInterfaceParam.eventId = textRecord.detail;
            }
            if (!TextUtils.isEmpty("")) {
                exposureInterfaceParam.eventParam = "";
            }
            if (!TextUtils.isEmpty(textRecord.subtitle)) {
                exposureInterfaceParam.page_name = textRecord.subtitle;
            }
            if (!TextUtils.isEmpty("")) {
                exposureInterfaceParam.page_param = "";
            }
            if (!TextUtils.isEmpty(textRecord.text)) {
                exposureInterfaceParam.page_id = textRecord.text;
            }
            if (!TextUtils.isEmpty("")) {
                exposureInterfaceParam.sku = "";
            }
            if (!TextUtils.isEmpty("")) {
                exposureInterfaceParam.scene = "";
            }
            if (!TextUtils.isEmpty("")) {
                exposureInterfaceParam.orderId = "";
            }
            if (!TextUtils.isEmpty("")) {
                exposureInterfaceParam.shopId = "";
            }
            if (!TextUtils.isEmpty(textRecord.hint)) {
                exposureInterfaceParam.jsonParam = textRecord.hint;
            }
            if (!TextUtils.isEmpty("")) {
                exposureInterfaceParam.skuTag = "";
            }
            if (!TextUtils.isEmpty(textRecord.action)) {
                exposureInterfaceParam.spm = textRecord.action;
            }
            if (!TextUtils.isEmpty("")) {
                exposureInterfaceParam.biz_type = "";
            }

            MtaViewParam mtaViewParam = new MtaViewParam();
            // Even with flow map on, no view is attached to SPM exposures.
            if (JDMtaUtils.isFlowMapEnable()) {
                mtaViewParam.weakFlowMapView = null;
            }
            JDMtaUtils.sendSPMExposureData(context, exposureInterfaceParam, null, mtaViewParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a click through the application context, passing the fixed page id, the calling
     * context's class name and spm among the arguments. It then logs the event id and spm joined
     * by ---click--->.
     */
    public static void sendClickEvent(Context context, String eventId, String spm) {
        if (context != null) {
            try {
                JDMtaUtils.sendClickDataWithExt(context.getApplicationContext(), eventId,
                        "", "", "SettleAccounts_OrderNew", context.getClass().getName(), "", "", spm, null);
                CashierUtils.logDebug("SeltaNixMtaUtil", eventId + "---click--->" + spm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the MD5 of the text's default-charset bytes as 32 upper-case hex digits, or the
     * empty string for null or empty input or when MD5 is unavailable.
     */
    public static String md5Upper(String text) {
        System.nanoTime();
        if (!TextUtils.isEmpty(text)) {
            try {
                MessageDigest instance = MessageDigest.getInstance("MD5");
                instance.update(text.getBytes());
                byte[] digest = instance.digest();
                StringBuilder builder = new StringBuilder(digest.length * 2);
                for (byte b : digest) {
                    // Masking with 15 removes the sign extension from the shift: byte -1 (0xFF)
                    // shifts to -1, masks to 15 and gives f for both nibbles, which becomes FF
                    // after upper-casing.
                    builder.append("0123456789abcdef".charAt((b >> 4) & 15));
                    builder.append("0123456789abcdef".charAt(b & 15));
                }
                return new String(builder).toUpperCase();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * Scales a size from a 1125-wide design to a 720-wide one, halves it, rounds to whole dp and
     * converts: 90 gives 57.6, then 28.8, then 29 dp passed to DPIUtil.dip2px.
     */
    public static int designSizeToPx(float value) {
        return DPIUtil.dip2px(Math.round(((value * 720.0f) / 1125.0f) / 2.0f));
    }

    /**
     * Forces RxJavaPlugins.getInstance() to run and reports anything it throws to standard error
     * instead of letting it escape.
     */
    public static void handleException() {
        try {
            RxJavaPlugins.getInstance().getClass();
        } catch (Throwable t) {
            System.err.println("RxJavaErrorHandler threw an Exception. It shouldn't. => " + t.getMessage());
            t.printStackTrace();
        }

    }

    /**
     * Asks the privacy dependency whether the fixed package is installed. A null context, a
     * missing privacy dependency or an exception all give false, and the result is logged in every
     * case. An exception's message is also reported through MivaRen.
     */
    public static boolean isPayMeInstalled(Context context) {
        boolean isInstalled = false;
        if (context != null) {
            try {
                IPrivacy privacy = DependInitializer.getPrivacy();
                if (privacy != null) {
                    isInstalled = privacy.isPackageInstalled(context, "hk.com.hsbc.paymefromhsbc");

                }
            } catch (Exception e) {
                MtaBridge.logError("a", e.getMessage());
                MivaRen.reportException("InitPaySdkFunction", "TransactionTooLargeException",
                        "CashierPayMeUtil." + "isAppInstalled" + "()", e.getMessage());
            }
        }
        MtaBridge.logError("a", "the pay me app is installed =  " + isInstalled);
        return isInstalled;
    }

    @Override
    public HostConfig2 getIpModelByHost(String host, boolean fromMemoryCache) {
        // The memory-cache path returns only what is already cached; the other path asks the
        // toolkit for the host with its flag set to true. A null model returns null; otherwise the
        // four address fields are copied across.
        IpModel ipModelByHost = fromMemoryCache ? JDHttpDnsToolkit.getInstance().getIpFromMemoryCache(host) : JDHttpDnsToolkit.getInstance().getIpModelByHost(host, true);
        if (ipModelByHost == null) {
            return null;
        }
        HostConfig2 hostConfig = new HostConfig2();
        hostConfig.master = ipModelByHost.master;
        hostConfig.masterV2 = ipModelByHost.masterV2;
        hostConfig.v4 = ipModelByHost.v4;
        hostConfig.v6 = ipModelByHost.v6;
        return hostConfig;
    }

    @Override
    public ITitleThemeChangeEvent instanceTitleThemeChangeEvent() {
        // Returns a new event object on every call.
        return new CheckoutTitleThemeEvent();
    }

    /**
     * These three methods forward straight to SoLoader's static methods, so native loading uses
     * whatever SoLoader was set up with.
     */
    @Override
    public boolean loadLibrary(String libName, int flags) {
        return SoLoader.loadLibrary(libName, flags);
    }

    @Override
    public String getLibraryPath(String libName) throws IOException {
        return SoLoader.getLibraryPath(libName);
    }

    @Override
    public int getSoSourcesVersion() {
        return SoLoader.getSoSourcesVersion();
    }
}
