/*
 * Supplies one default object that answers the share SDK's config, MTA, platform compat and crash
 * report callbacks, mostly with fixed values or empty bodies, and hands a few calls to
 * ShareConfigDefaults and MtaDefaults, passing itself along. ShareConfig falls back to the
 * singleton from getInstance when no implementation was supplied. Static helpers open a promotion
 * web page from a Bundle: launchPromotion picks a source label, bundleToJson flattens the extras
 * into JSON, and startPromotionWebPage builds the URL and starts the web activity. The crash
 * callbacks save a crash record to a named file on error and delete the file built from the same
 * name when reporting ends.
 */
package com.weltetia.jdshare.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import config.ActivityKeys;
import config.CouponCenterDismissListener;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.ttt.page.utils.BabelStartupTasks;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.deeplinkhelper.DeepLinkMHelper;
import com.weltetia.common.entity.SourceEntity;
import com.weltetia.common.utils.StatisticsReportUtil;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.jdsdk.utils.SerializableContainer;
import com.weltetia.jdsdk.utils.URLParamMap;
import com.weltetia.jdshare.common.entity.ShareMetaInfo;
import com.weltetia.jdshare.sdk.Interface.ClipBoardPermissionImpl;
import com.weltetia.jdshare.sdk.Interface.MtaImpl;
import com.weltetia.jdshare.sdk.Interface.ShareConfigImpl;
import com.weltetia.jdshare.sdk.entity.ShareUserInfo;
import com.weltetia.sdk.jdcrashreport.JDCrashReportListener;
import com.weltetia.sdk.jdcrashreport.common.CrashInfo;
import com.weltetia.sdk.oklog.OKLog;
import com.weltetia.sdk.platform.lib.openapi.ui.AbsActivityCompact;
import com.weltetia.sdk.platform.lib.openapi.ui.AbsFragmentCompact;
import com.weltetia.sdk.platform.lib.openapi.ui.IPlatformLifecyleCompact;

import app.sylanix.CashierUtils;
import app.cashier.CashierLogger;
import app.crash.CrashFileStore;
import defaults.MtaDefaults;
import defaults.ShareConfigDefaults;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Shared default implementation of the share config, MTA, platform compat and crash report callbacks.
 */
public final class ShareSdkImpl implements ShareConfigImpl, MtaImpl, IPlatformLifecyleCompact, JDCrashReportListener {
    /**
     * Public and mutable, so other code can replace it; getInstance builds a new object only while
     * this is null.
     */
    public static ShareSdkImpl instance;

    /**
     * Synchronized so two threads calling at once cannot each create their own instance.
     */
    public static synchronized ShareSdkImpl getInstance() {
        if (instance == null) {
            instance = new ShareSdkImpl();
        }
        return instance;
    }

    @Override
    public void sendClickDataWithExt(Context context, String eventId, String eventParam, String eventFunction, String pageName, String pageId, String nextPage, String pageParam, String jsonParam, HashMap<String, String> hashMap) {
    }

    @Override
    public void sendExceptionData(Context context, HashMap<String, String> hashMap) {
    }

    @Override
    public void sendExposureDataWithExt(Context context, String eventId, String eventParam, String pageName, String pageId, String pageParam, String jsonParam, HashMap<String, String> hashMap) {
    }

    @Override
    public void sendSysData(Context context, String eventId, String eventParam, String eventFunction, String pageName, String pageId, String nextPage, String pageParam, String eventLevel, String jsonParam, HashMap<String, String> hashMap, HashMap hashMap1) {
        // Forwards every argument unchanged to MtaDefaults together with this object.
        MtaDefaults.sendSysData(this, context, eventId, eventParam, eventFunction, pageName, pageId, nextPage, pageParam, eventLevel, jsonParam, hashMap, hashMap1);
    }

    @Override
    public ShareUserInfo getUserInfo() {
        return new ShareUserInfo("", false);
    }

    @Override
    public boolean interceptJDShareCommand(HashMap<String, String> hashMap) {
        return false;
    }

    @Override
    public String jdShareCommandBanPage() {
        return "";
    }

    @Override
    public String getMobileConfig(String key, String key2, String defaultValue) {
        return "";
    }

    @Override
    public String getPortalHost() {
        return "";
    }

    @Override
    public void jumpToUrl(Context context, String url) {
    }

    @Override
    public void reportKeyShareException(String buss, String note, String errType, String errCode) {
    }

    @Override
    public void requestClipBoardPermission(Context context, String businessName, String businessNameID, String businessCode, ClipBoardPermissionImpl listener) {
    }

    @Override
    public boolean getClipPasteStatusValue() {
        return true;
    }

    @Override
    public void jumpToPhotoSearch(Context context, Bitmap bitmap, String traceId) {
        // Forwards to ShareConfigDefaults together with this object.
        ShareConfigDefaults.jumpToPhotoSearch(this, context, bitmap, traceId);
    }

    @Override
    public boolean hasPermission(Activity activity, List<String> permissions) {
        return false;
    }

    /**
     * Walks the bundle's keys and copies each value into a JSON object, recursing so a nested
     * Bundle becomes a nested JSON object. Each key sits in its own try, so a value that fails is
     * reported and skipped while the remaining keys are still copied. A null bundle yields an
     * empty object.
     */
    public static JDJSONObject bundleToJson(Bundle bundle) {
        JDJSONObject jsonObject = new JDJSONObject();
        if (bundle != null) {
            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                try {
                    Object object = bundle.get(key);
                    if (object instanceof Bundle) {
                        object = bundleToJson((Bundle) object);
                    } else if ("source".equals(key)) {
                        Serializable source = bundle.getSerializable(key);
                        if (source instanceof SourceEntity) {
                            SourceEntity sourceEntity = (SourceEntity) source;
                            jsonObject.put("sourceType", sourceEntity.getSourceType());
                            jsonObject.put("sourceValue", sourceEntity.getSourceValue());
                        }
                        // Skips the generic put below so the raw source object never lands in the
                        // JSON.
                        continue;
                    }
                    jsonObject.put(key, object);
                } catch (Exception e) {
                    ExceptionReporter.reportExceptionToBugly(e);
                }
            }
        }

        return jsonObject;
    }


    /**
     * Returns false for a null bundle or context before any label is chosen.
     */
    public static boolean launchPromotion(Context context, String value, Bundle bundleExtra) {
        if (bundleExtra == null || context == null) {
            return false;
        }
        String from = bundleExtra.getString("from");

        // With no "from" extra, value "productlistCrossCategory" gives "crossCategory"; otherwise
        // a non-empty "couponbatchID" gives "couponBatch" and anything else "promotion". A "from"
        // already present is kept whatever the value.
        if (TextUtils.isEmpty(from) && "productlistCrossCategory".equals(value)) {
            from = "crossCategory";
        } else if (TextUtils.isEmpty(from)) {
            if (!TextUtils.isEmpty(bundleExtra.getString("couponbatchID", ""))) {
                from = "couponBatch";
            } else {
                from = "promotion";
            }
        }

        String json;
        try {
            // Any failure while converting or serializing is reported and turns into false, so the
            // page is not opened with partial data.
            json = bundleToJson(bundleExtra).toString();
        } catch (Throwable e) {
            ExceptionReporter.reportExceptionToBugly(e);
            if (OKLog.D) {
                e.toString();
            }
            return false;
        }
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        return startPromotionWebPage(context, from, json);
    }

    /**
     * Returns false only for empty JSON or a null context; past that check it always starts the
     * web activity and returns true.
     */
    public static boolean startPromotionWebPage(Context context, String pageSource, String jsonStr) {
        if (TextUtils.isEmpty(jsonStr) || context == null) {
            return false;
        }
        String promotionUrl = "https://promotion.example/#/pages/index/index?params=";
        // A non-empty skipUrl from mobile config replaces the built-in base URL.
        String urlFromMobileConfig = JDMobileConfig.getInstance().getConfig("JDPromotion", "tejiaAppPromotionH5Config", "skipUrl", "");
        if (!TextUtils.isEmpty(urlFromMobileConfig)) {
            promotionUrl = urlFromMobileConfig;
        }

        // The encoded JSON is appended straight after the base, which in the default ends with
        // "params=", so the JSON becomes that parameter's value.
        String url = BabelStartupTasks.concat(promotionUrl, Uri.encode(jsonStr));
        // The "from" and "cartuuid" parameters are added only when their values are non-empty,
        // each value URL-encoded.
        if(!TextUtils.isEmpty(pageSource)) {
            url = androidx.core.content.d.b(url, "&from=", Uri.encode(pageSource));
        }
        String cartUuid = StatisticsReportUtil.readCartUUID();
        if (!TextUtils.isEmpty(cartUuid)) {
            url = androidx.core.content.d.b(url, "&cartuuid=", Uri.encode(cartUuid));
        }
        // The final URL is stored under the key "to" and urlAction names that same key, so the two
        // strings must stay in step.
        URLParamMap urlParamMap = new URLParamMap();
        urlParamMap.put("to", url);
        Bundle bundle = new Bundle();
        SerializableContainer container = new SerializableContainer();
        container.setMap(urlParamMap);
        bundle.putSerializable("urlParamMap", container);
        bundle.putString("urlAction", "to");
        DeepLinkMHelper.startWebActivity(context, bundle);
        return true;
    }

    @Override
    public void sendEventBus(String key, String str) {

    }

    @Override
    public void needShieldTranslator(View view) {

    }

    @Override
    public boolean isCNLanguage() {
        return true;
    }

    @Override
    public boolean useFoldableOrTabletCompat() {
        return ShareConfigDefaults.useFoldableOrTabletCompat(this);
    }

    @Override
    public boolean useLargeScreenCompat() {
        return false;
    }

    @Override
    public AbsActivityCompact getActivityCompact(FragmentActivity activity) {
        // Builds a new wrapper around the given activity on every call.
        return new CouponCenterDismissListener(activity);
    }

    @Override
    public AbsFragmentCompact getFragmentCompact(Fragment fragment) {
        return new ActivityKeys(fragment);
    }

    @Override
    public View getLottieLoadingView() {
        return null;
    }

    @Override
    public boolean isAcceptPrivacy() {
        return true;
    }

    @Override
    public boolean isAppForeground() {
        return true;
    }

    @Override
    public ShareMetaInfo getShareMetaInfo() {
        return ShareConfigDefaults.getShareMetaInfo(this);

    }

    @Override
    public String getWmpHost() {
        return ShareConfigDefaults.getWmpHost(this);
    }

    @Override
    public void displayImage(String url, ImageView imageView) {

    }

    @Override
    public void onStart(CrashInfo crashInfo) {

    }

    /**
     * Rebuilds the name onError uses so the record saved there is removed once reporting ends. If
     * curTime does not parse, the current time stands in; onError needs a parsable curTime to save
     * anything, so in that case no saved record shares this name.
     */
    @Override
    public void onEnd(int code, String msg, CrashInfo crashInfo) {
        if (crashInfo == null) {
            return;
        }
        long curTime;
        try {
            curTime = Long.parseLong(crashInfo.curTime);

        } catch (Throwable t) {
            curTime = System.currentTimeMillis();
        }
        // Example: busiType "java" and curTime "1700" give "crash_info_java_1700.txt". Both
        // callbacks format with the default locale, so the names match only while that locale is
        // unchanged between them.
        String fileName = String.format(Locale.getDefault(), "crash_info_%s_%d.txt", crashInfo.busiType, curTime);
        File file = new File(CrashFileStore.getCrashDir(), fileName);
        CashierUtils.deleteFile(file);
    }

    @Override
    public void onError(int code, String msg, CrashInfo crashInfo) {
        try {
            // A record is saved only when both curTime and busiType are set; a curTime that is not
            // a number throws, is caught below, and nothing is saved.
            if (crashInfo != null && !TextUtils.isEmpty(crashInfo.curTime) && !TextUtils.isEmpty(crashInfo.busiType)) {
                long curTime = Long.parseLong(crashInfo.curTime);
                String fileName = String.format(Locale.getDefault(), "crash_info_%s_%d.txt", crashInfo.busiType, curTime);
                File file = new File(CrashFileStore.getCrashDir(), fileName);
                CrashFileStore.saveCrashInfo(file, crashInfo);
            } else {
                CashierLogger.logLongMessage("CrashService onError: crashInfo or curTime or busiType is null");
            }
        } catch (Throwable t) {
            // Printed rather than rethrown, so a failed save does not raise an exception out of
            // this callback.
            t.printStackTrace();
        }
    }
}
