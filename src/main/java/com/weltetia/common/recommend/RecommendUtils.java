package com.weltetia.common.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jd.framework.json.JDJSONArray;
import com.jd.framework.json.JDJSONObject;
import com.jd.framework.json.JDJSON;
import com.jd.silk.api.ITNCardContainer;
import com.jd.silk.api.ITNPageContainer;
import com.jd.silk.api.TNDataUtils;
import com.jd.taronative.api.TNContainerConfig;
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.common.recommend.entity.ExpoData;
import com.weltetia.common.recommend.entity.RecommendItem;
import com.weltetia.common.recommend.entity.RecommendLabel;
import com.weltetia.common.recommend.entity.RecommendProduct;
import com.weltetia.common.recommend.entity.RecommendTsConfig;
import com.weltetia.common.recommend.entity.RecommendType;
import com.weltetia.common.recommend.forlist.RecommendProductManager;
import com.weltetia.common.recommend.entity.TnFloorInfo;
import com.weltetia.common.recommend.tnc.recommend.BridgeConfigBuilder;
import com.weltetia.common.recommend.tnc.recommend.RecommendBridgeProcessor;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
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

    /** Copies every key of source into the fastjson target with its value as text. */
    public static void addKeyValueToJson(JDJSONObject target, JSONObject source) {
        if (target == null || source == null) {
            return;
        }
        for (Iterator<String> it = source.keys(); it.hasNext(); ) {
            String key = it.next();
            target.put(key, String.valueOf(source.opt(key)));
        }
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

    /**
     * One feed row from its JSON: the row's fields by name, its product (product types and rows
     * with a "wareId") and its exposure. A row naming a template floor registers its type as a
     * template type.
     */
    public static RecommendItem createItem(JDJSONObject row, boolean isCache, RecommendTsConfig tsConfig) {
        if (row == null) {
            return null;
        }
        RecommendItem item = new RecommendItem(row.optInt("type"));
        item.tpid = row.optString("tpid");
        item.tnFloorId = row.optString("tnFloorId");
        item.matrtType = row.optString("matrtType", null);
        item.trafficMapSource = row.optString("trafficMapSource", null);
        item.client_exposal_url = row.optString("client_exposal_url");
        item.isSingleRow = row.optBoolean("isSingleRow");
        item.isQuestionNair = row.optBoolean("isQuestionNair");
        item.isCacheData = isCache;
        item.tsConfig = tsConfig;
        JDJSONArray adUrls = row.optJSONArray("ad_exposal_url");
        if (adUrls != null) {
            item.ad_exposal_url = new ArrayList<>();
            for (int i = 0; i < adUrls.size(); i++) {
                item.ad_exposal_url.add(adUrls.getString(i));
            }
        }
        try {
            item.jsonObject = new JSONObject(row.toJSONString());
        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }
        item.sourceJsonObject = row.optJSONObject("sourceValue");
        item.expoSourceJsonObject = row.optJSONObject("exposureSourceValue");
        if (RecommendType.isProduct(item.type) || row.containsKey("wareId")) {
            RecommendProduct product = JDJSON.toJavaObject(row, RecommendProduct.class);
            product.jdjsonObject = row;
            if (isCache) {
                product.isBackUp = 1;
            }
            item.product = product;
        }
        if (!TextUtils.isEmpty(item.tnFloorId) && !RecommendType.recom_dynamic_types.contains(item.type)) {
            if (item.product != null) {
                RecommendType.recomProductTnMap.put(item.type, "TN#" + item.tnFloorId);
            } else {
                RecommendType.typeDynamicMap.put(item.type, "TN#" + item.tnFloorId);
            }
            RecommendType.recom_dynamic_types.add(item.type);
        }
        ExpoData expoData = new ExpoData();
        expoData.isBackUp = isCache ? 1 : 0;
        expoData.productRef = item.product;
        if (item.product != null && !TextUtils.isEmpty(item.product.exposureJsonSourceValue)) {
            expoData.exposureSourceValue = item.product.exposureJsonSourceValue;
        } else if (item.expoSourceJsonObject != null) {
            expoData.exposureSourceValue = item.expoSourceJsonObject.toJSONString();
        }
        item.expoData = expoData;
        return item;
    }

    /** The rows of data's "wareInfoList", with the feed's page config. */
    public static ArrayList<RecommendItem> createItemList(JDJSONObject data, RecommendProductManager manager) {
        ArrayList<RecommendItem> list = new ArrayList<>();
        JDJSONArray rows = data == null ? null : data.optJSONArray("wareInfoList");
        if (rows == null) {
            return list;
        }
        RecommendTsConfig tsConfig = manager != null && manager.getRecommendUtil() != null ? manager.getRecommendUtil().recommendTsConfig : null;
        for (int i = 0; i < rows.size(); i++) {
            RecommendItem item = createItem(rows.optJSONObject(i), false, tsConfig);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * The sub-row at pkgIndex of a package row's "wareInfoList", made from its JSON on first use and
     * kept on the package row. For an exposure it gets the package's floor id, for a click the
     * package's click source values.
     */
    public static RecommendItem getPackageItem(RecommendItem packageItem, int pkgIndex, boolean forExpo, boolean forClick) {
        if (packageItem == null || pkgIndex < 0 || packageItem.jsonObject == null) {
            return null;
        }
        if (packageItem.packageItems == null) {
            packageItem.packageItems = new ArrayList<>();
            org.json.JSONArray rows = packageItem.jsonObject.optJSONArray("wareInfoList");
            if (rows == null) {
                return null;
            }
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                RecommendItem sub = row == null ? null : createItem(JDJSON.parseObject(row.toString()), packageItem.isCacheData, packageItem.tsConfig);
                if (sub != null) {
                    sub.feedsAllIndex = packageItem.feedsAllIndex;
                    sub.requestPageNo = packageItem.requestPageNo;
                }
                packageItem.packageItems.add(sub);
            }
        }
        if (pkgIndex >= packageItem.packageItems.size()) {
            return null;
        }
        RecommendItem item = packageItem.packageItems.get(pkgIndex);
        if (item != null) {
            if (forExpo && TextUtils.isEmpty(item.mtaFloorId)) {
                item.mtaFloorId = packageItem.mtaFloorId;
            }
            if (forClick && item.sourceJsonObject == null) {
                item.sourceJsonObject = packageItem.sourceJsonObject;
            }
        }
        return item;
    }

    /** Position of the row whose card id (cardUUID: its hashCode as a decimal string) is cardUUID; -1 when none. */
    public static int indexOf(String cardUUID, List<RecommendItem> list) {
        return getItemPosition(cardUUID, list);
    }

    /** Position of the row whose key (its hashCode as a decimal string) is key; -1 when none. */
    public static int getItemPosition(String key, List<RecommendItem> list) {
        if (TextUtils.isEmpty(key) || list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            RecommendItem item = list.get(i);
            if (item != null && key.equals(String.valueOf(item.hashCode()))) {
                return i;
            }
        }
        return -1;
    }

    /** Merges the JSON text splice into the row's click source values. */
    public static void mtaClickJsonSplice(RecommendItem item, String splice) {
        if (item == null || TextUtils.isEmpty(splice)) {
            return;
        }
        JDJSONObject spliceJson = JDJSON.optParseObject(splice);
        if (spliceJson == null) {
            return;
        }
        if (item.sourceJsonObject == null) {
            item.sourceJsonObject = new JDJSONObject();
        }
        item.sourceJsonObject.putAll(spliceJson);
    }

    /** Appends the label's key (with its title when withTitle) to the shown labels, comma-separated. */
    public static void joinLabelValue(StringBuilder sb, RecommendProduct product, RecommendLabel label, boolean withTitle) {
        if (sb == null || label == null || TextUtils.isEmpty(label.key)) {
            return;
        }
        if (sb.length() > 0) {
            sb.append(',');
        }
        sb.append(label.key);
        if (withTitle && !TextUtils.isEmpty(label.labelTitle)) {
            sb.append('_').append(label.labelTitle);
        }
    }

    /** Puts the shown labels into the product's click and real-exposure report values. */
    public static void handleLabelValueMtaJson(String labelValue, RecommendProduct product) {
        if (product == null) {
            return;
        }
        try {
            if (product.sourceValueJsonObj == null && !TextUtils.isEmpty(product.sourceValue)) {
                product.sourceValueJsonObj = new JSONObject(product.sourceValue);
            }
            if (product.sourceValueJsonObj != null) {
                product.sourceValueJsonObj.put("labelValue", labelValue);
            }
            JSONObject real = TextUtils.isEmpty(product.appendMtaJson_real) ? new JSONObject() : new JSONObject(product.appendMtaJson_real);
            real.put("labelValue", labelValue);
            product.appendMtaJson_real = real.toString();
        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }
    }

    /**
     * A view holding a template card of the page container for floorInfo, loaded with data at
     * width (px) and baseSize; the card is the view's tag and is set on builder. Null without a
     * page container or floor.
     */
    public static View createTNView(Activity activity, ViewGroup parent, TnFloorInfo floorInfo, JSONObject data, RecommendBridgeProcessor bridgeProcessor,
                                    ITNPageContainer pageContainer, BridgeConfigBuilder builder, int width, float baseSize) {
        if (activity == null || pageContainer == null || floorInfo == null) {
            return null;
        }
        FrameLayout holder = new FrameLayout(activity);
        ITNCardContainer card = pageContainer.createCardContainer(createTNContainerConfig(activity, holder, floorInfo.fullGroupVersionCode,
                floorInfo.zipMd5, floorInfo.zipCdnUrl, bridgeProcessor));
        if (card == null) {
            return null;
        }
        if (builder != null) {
            builder.setCardContainer(card);
        }
        card.setBaseSize(baseSize);
        card.setContainerWidth(width);
        card.loadData(TNDataUtils.Companion.generateDataWrapper(data), null);
        holder.setTag(card);
        return holder;
    }
}
