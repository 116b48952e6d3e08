package com.weltetia.common.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jd.taronative.api.TNContainerConfig;
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.recommend.entity.RecommendTsConfig;
import com.weltetia.common.recommend.entity.TnFloorInfo;
import com.weltetia.common.recommend.tnc.recommend.RecommendBridgeProcessor;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the recommend feed: threads, JSON merging, template floor lookup, price text and
 * the feed's switches (remote config, see {@link RecommendTestFeatures}).
 */
public class RecommendUtils {
    /** Side margin (px) of feed items. */
    public static final int RECYCLERVIEW_ITEM_MARGIN =
            (int) (4 * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    /** Last measured width (px) of the feed list. */
    public static int windowWidthSize;

    private static final long FAST_CLICK_MS = 500;
    private static long lastClickTime;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static boolean isSubThread() {
        return Looper.myLooper() != Looper.getMainLooper();
    }

    /** Runs now when on the main thread, else posts to it. */
    public static void runInMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (isSubThread()) {
            MAIN.post(runnable);
        } else {
            runnable.run();
        }
    }

    /** True when called again within 500 ms of the last accepted click. */
    public static synchronized boolean isTooFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < FAST_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** Copies every key of source into target, replacing values already there. */
    public static void addJsonToJson(JSONObject target, JSONObject source) {
        copy(target, source, false);
    }

    /** Copies every key of source into target with its value as text. */
    public static void addKeyValueToJson(JSONObject target, JSONObject source) {
        copy(target, source, true);
    }

    /** Copies every key of source into target with its value as it is (objects stay objects). */
    public static void addKeyObjValueToJson(JSONObject target, JSONObject source) {
        copy(target, source, false);
    }

    private static void copy(JSONObject target, JSONObject source, boolean asText) {
        if (target == null || source == null) {
            return;
        }
        for (Iterator<String> it = source.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = source.opt(key);
            try {
                target.put(key, asText ? String.valueOf(value) : value);
            } catch (Exception ignored) {
                // a key that cannot be put is skipped
            }
        }
    }

    /** The bridge call's parameters: its first argument parsed as a JSON object, or null. */
    public static JSONObject getEventPram(Object[] args) {
        if (args == null || args.length == 0 || args[0] == null) {
            return null;
        }
        if (args[0] instanceof JSONObject) {
            return (JSONObject) args[0];
        }
        try {
            return new JSONObject(String.valueOf(args[0]));
        } catch (Exception e) {
            return null;
        }
    }

    public static TnFloorInfo getTnFloorFromConifg(RecommendTsConfig config, String floorId) {
        if (config == null || config.tnInfo == null || TextUtils.isEmpty(floorId)) {
            return null;
        }
        return config.tnInfo.get(floorId);
    }

    /** Reads the floor's template info from tnInfoJson[floorId]; null when absent or incomplete. */
    public static TnFloorInfo getTnFloorInfoFromJson(String floorId, JSONObject tnInfoJson) {
        if (TextUtils.isEmpty(floorId) || tnInfoJson == null) {
            return null;
        }
        JSONObject floor = tnInfoJson.optJSONObject(floorId);
        if (floor == null || TextUtils.isEmpty(floor.optString("zipCdnUrl"))) {
            return null;
        }
        TnFloorInfo info = new TnFloorInfo();
        info.fullGroupVersionCode = floor.optString("fullGroupVersionCode");
        info.zipCdnUrl = floor.optString("zipCdnUrl");
        info.zipMd5 = floor.optString("zipMd5");
        info.oriJsonObject = floor;
        return info;
    }

    /**
     * Container settings for a template card rendered inside parent: the template comes from the
     * given version, MD5 and zip URL, and its bridge calls go to bridgeProcessor.
     */
    public static TNContainerConfig createTNContainerConfig(Activity activity, ViewGroup parent, String templateId,
                                                            String zipMd5, String zipUrl, RecommendBridgeProcessor bridgeProcessor) {
        return TNContainerConfig.Companion.createBuilderV2(RecommendConstant.DYNAMIC_RECOMMEND_SYSTEMCODE, parent, new WeakReference<>(activity))
                .scene(TNContainerConfig.Scene.REUSE)
                .baseSize(375.0f)
                .loadInfo(TNLoadInfo.Companion.create().templateId(templateId).fileMd5(zipMd5).fileUrl(zipUrl))
                .bridgeProcessor(RecommendConstant.DYNAMIC_RECOMMEND_SYSTEMCODE, bridgeProcessor)
                .useBlockLoad(true)
                .useDataWrapperMode(true)
                .useNewArch(true)
                .build();
    }

    /** Reports a failed template bridge call with the floor it came from. */
    public static void uploadTnBridgeException(Exception e, TnFloorInfo floorInfo, String bridgeName) {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("bridge", bridgeName);
        fields.put("template", floorInfo == null ? "" : floorInfo.fullGroupVersionCode);
        fields.put("exception", String.valueOf(e));
        RecommendClientMonitoring.build("rec_tn_bridge_error", fields).post();
    }

    public static String getStringFromRes(Context context, int resId) {
        try {
            return context == null ? "" : context.getString(resId);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    /** A value the template engine keeps in its preferences ("tn_sp"), empty when unset. */
    public static String readSPValueFromTnSp(Context context, String key) {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences("tn_sp", Context.MODE_PRIVATE).getString(key, "");
    }

    public static Object getItemFromArray(List<?> list, int position) {
        return list == null || position < 0 || position >= list.size() ? null : list.get(position);
    }

    /** The integer in text, 0 when it is not one. */
    public static int parseStringToInt(String text) {
        try {
            return Integer.parseInt(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A numeric price with its trailing zero decimals dropped ("12.50" stays, "12.00" becomes
     * "12"); any other text (e.g. a no-price notice) is returned as it is.
     */
    public static String getShowPrice(String price) {
        if (price == null) {
            return "";
        }
        String text = price.trim();
        try {
            BigDecimal value = new BigDecimal(text);
            if (value.scale() > 0 && value.stripTrailingZeros().scale() <= 0) {
                return value.setScale(0, BigDecimal.ROUND_DOWN).toPlainString();
            }
            return text;
        } catch (NumberFormatException e) {
            return text;
        }
    }

    /** True when the price text ends with the ten-thousand or hundred-million unit. */
    public static boolean isEndWithWanOrYi(String price) {
        return price != null && (price.endsWith("\u4e07") || price.endsWith("\u4ebf"));
    }

    public static boolean usePriceUnit() {
        return RecommendTestFeatures.featureEnable("usePriceUnit", true);
    }

    public static boolean degradeLoadPageTnByBundleId() {
        return RecommendTestFeatures.featureEnable("degradeLoadPageTnByBundleId", false);
    }

    public static boolean enableCreateNewTNCardWhenTemplateNotMatch() {
        return RecommendTestFeatures.featureEnable("createNewTNCardWhenTemplateNotMatch", true);
    }

    public static boolean enableWidgetExpo(int fromType) {
        return RecommendTestFeatures.featureEnable("widgetExpo_" + fromType, false);
    }

    public static boolean downWidgetExpo() {
        return RecommendTestFeatures.featureEnable("downWidgetExpo", false);
    }

    public static boolean enableNetWorkCache(int fromType) {
        return RecommendTestFeatures.featureEnable("netWorkCache_" + fromType, false);
    }

    public static boolean enablePayRefreshPage(int fromType) {
        return RecommendTestFeatures.featureEnable("payRefreshPage_" + fromType, false);
    }

    public static boolean downgradePayRefresh() {
        return RecommendTestFeatures.featureEnable("downgradePayRefresh", false);
    }

    public static boolean foldOnViewBind() {
        return RecommendTestFeatures.featureEnable("foldOnViewBind", false);
    }

    /** Whether the app is the B-type (business) build; set by remote config, off by default. */
    public static boolean isBAppType() {
        return RecommendTestFeatures.featureEnable("bAppType", false);
    }

    /**
     * Whether the page type opens the feed from the message center: the page types are listed
     * (comma separated) in the config key "messageCenterFromTypes"; none by default.
     */
    public static boolean isFromMessageCenter(int fromType) {
        Map<String, String> features = JDMobileConfig.getInstance().getConfigs(RecommendTestFeatures.SPACE, RecommendTestFeatures.CONFIG);
        String types = features.get("messageCenterFromTypes");
        if (TextUtils.isEmpty(types)) {
            return false;
        }
        for (String type : types.split(",")) {
            if (type.trim().equals(String.valueOf(fromType))) {
                return true;
            }
        }
        return false;
    }
}
