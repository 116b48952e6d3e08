package com.weltetia.common.recommend;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.weltetia.common.recommend.entity.ExpoData;
import com.weltetia.common.recommend.entity.RecommendItem;
import com.weltetia.common.recommend.entity.RecommendPackageGround;
import com.weltetia.common.recommend.entity.RecommendProduct;
import com.weltetia.common.recommend.entity.RecommendType;
import com.weltetia.common.recommend.entity.RecommendWidgetExpoBean;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.sdk.threadpool.ThreadManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * Click and exposure reports of the recommend feed. Event ids are the page id of the feed's
 * host (fromType) followed by the event's name.
 */
public class RecommendMtaUtils {
    private static final String PAGE_NAME = "JDRecommend";

    public static String getPageId(int fromType) {
        if (fromType == 0) {
            return "Home_Main";
        }
        return "Recommend_Page" + fromType;
    }

    /** Position value of the feed for reports: its host and, when set, the source extension. */
    public static String getRec_Pos(int fromType, String sourceExt, boolean isCache) {
        String pos = String.valueOf(fromType);
        if (!TextUtils.isEmpty(sourceExt)) {
            pos += "_" + sourceExt;
        }
        return isCache ? pos + "_cache" : pos;
    }

    /** Event id and page id of a product row's exposure. */
    public static String[] getProductExpoEventId(int fromType) {
        return new String[]{getPageId(fromType) + "_ProductidExpo", getPageId(fromType)};
    }

    /** Event id and page id of an aggregation floor's exposure. */
    public static String[] getAggreatioExpoExpoId(int fromType) {
        return new String[]{getPageId(fromType) + "_AggregationExpo", getPageId(fromType)};
    }

    public static void doExpo(String eventId, String pageId, String pageName, ExpoData expoData, Context context) {
        if (expoData == null || context == null) {
            return;
        }
        JDMtaUtils.sendExposureDataWithExt(context, eventId, "", pageId, pageName, "", buildExpoJson(expoData), null);
    }

    /** The report JSON of an exposure: its source values, the merged keys and the appended JSON. */
    private static String buildExpoJson(ExpoData expoData) {
        try {
            JSONObject json = expoData.realExpoJsonObject != null ? new JSONObject(expoData.realExpoJsonObject.toString())
                    : !TextUtils.isEmpty(expoData.exposureSourceValue) ? new JSONObject(expoData.exposureSourceValue) : new JSONObject();
            if (!TextUtils.isEmpty(expoData.appendJson)) {
                RecommendUtils.addJsonToJson(json, new JSONObject(expoData.appendJson));
            }
            json.put("isBackUp", expoData.isBackUp);
            return json.toString();
        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
            return expoData.exposureSourceValue;
        }
    }

    /** Reports a row that has really been seen, as a product or as an aggregation floor. */
    public static void realExpo(int fromType, Context context, RecommendItem item, boolean isTnCard) {
        if (item == null || item.expoData == null) {
            return;
        }
        String[] ids = RecommendType.isAggreationType(item.type, item) ? getAggreatioExpoExpoId(fromType) : getProductExpoEventId(fromType);
        doExpo(ids[0], ids[1], PAGE_NAME, item.expoData, context);
    }

    /** A row read from the cache is reported at once, marked as backup data. */
    public static void handleCacheExpoData(View itemView, RecommendItem item, int fromType, Context context) {
        if (item == null || item.expoData == null) {
            return;
        }
        item.expoData.isBackUp = 1;
        if (itemView != null) {
            appHeightToExpo(item, itemView.getHeight());
        }
        realExpo(fromType, context, item, false);
    }

    /** Adds the row's height on screen to its exposure. */
    public static void appHeightToExpo(RecommendItem item, int height) {
        if (item == null || item.expoData == null) {
            return;
        }
        try {
            ExpoData expoData = item.expoData;
            if (expoData.realExpoJsonObject == null) {
                expoData.realExpoJsonObject = TextUtils.isEmpty(expoData.exposureSourceValue) ? new JSONObject() : new JSONObject(expoData.exposureSourceValue);
            }
            expoData.realExpoJsonObject.put("height", height);
        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }
    }

    /** Adds the row's height on screen to the product's real-exposure JSON. */
    public static void appHeightToExpo_product(RecommendProduct product, int height) {
        if (product == null) {
            return;
        }
        try {
            JSONObject json = TextUtils.isEmpty(product.appendMtaJson_real) ? new JSONObject() : new JSONObject(product.appendMtaJson_real);
            json.put("height", height);
            product.appendMtaJson_real = json.toString();
        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }
    }

    /** Sends one exposure off the main thread; a report prepared in full goes as it is. */
    public static void sendExpoInThread(final Context context, final ExpoData expoData) {
        if (context == null || expoData == null) {
            return;
        }
        ThreadManager.light().post(new Runnable() {
            @Override
            public void run() {
                if (expoData.expoInterfaceItem != null) {
                    JDMtaUtils.sendExposureData(context, expoData.expoInterfaceItem, null);
                } else {
                    doExpo("Recommend_Expo", "Recommend_Page", PAGE_NAME, expoData, context);
                }
            }
        });
    }

    /** Sends every waiting report of a store under the event and page ids given. */
    public static void sendStoreExpo(Context context, ExpoDataStore store, String[] ids) {
        if (store == null || ids == null) {
            return;
        }
        List<ExpoData> datas = store.takeAll();
        for (ExpoData expoData : datas) {
            doExpo(ids[0], ids[1], PAGE_NAME, expoData, context);
        }
    }

    public static void aggregationClickMtaRealize(Context context, String sourceValue, int fromType, HashMap<String, String> extMap, RecommendItem item) {
        if (context == null) {
            return;
        }
        JDMtaUtils.sendClickDataWithExt(context, getPageId(fromType) + "_AggregationClick", "", "", getPageId(fromType), PAGE_NAME, "", "", sourceValue, extMap);
    }

    /**
     * Counts the time the widget is on screen: a visible stretch starts while the view shows
     * and the activity is in front, and ends when either stops.
     */
    public static void recordWidgetExpoTime(RecommendWidgetExpoBean bean, View view, int fromType, boolean activityForeground) {
        if (bean == null) {
            return;
        }
        boolean visible = activityForeground && view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
        long now = System.currentTimeMillis();
        if (visible) {
            if (bean.startTime == 0) {
                bean.startTime = now;
            }
        } else if (bean.startTime != 0) {
            bean.totalTime += now - bean.startTime;
            bean.startTime = 0;
        }
    }

    /** Reports the widget's time on screen so far and starts counting afresh. */
    public static void sendRecommendWidgetExpo(Context context, int fromType, String sourceExt, RecommendWidgetExpoBean bean, boolean hasSku) {
        if (context == null || bean == null) {
            return;
        }
        long now = System.currentTimeMillis();
        long time = bean.totalTime + (bean.startTime != 0 ? now - bean.startTime : 0);
        bean.totalTime = 0;
        if (bean.startTime != 0) {
            bean.startTime = now;
        }
        if (time <= 0) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("rec_pos", getRec_Pos(fromType, sourceExt, false));
            json.put("time", time);
            json.put("hasSku", hasSku ? 1 : 0);
            JDMtaUtils.sendExposureDataWithExt(context, "Recommend_WidgetExpo", "", getPageId(fromType), PAGE_NAME, "", json.toString(), null);
        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }
    }

    public static void pullGuideExpoMta(Context context, String requestId) {
        try {
            JSONObject json = new JSONObject();
            json.put("requestId", requestId);
            JDMtaUtils.sendExposureDataWithExt(context, "Recommend_PullGuideExpo", "", getPageId(0), PAGE_NAME, "", json.toString(), null);
        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }
    }

    public static void sendPackageTabItemExpo(Context context, RecommendPackageGround packageGround, View itemView, int position) {
        sendPackageTab(context, packageGround, position, false);
    }

    public static void sendPackageTabItemClickExpo(Context context, RecommendPackageGround packageGround) {
        sendPackageTab(context, packageGround, -1, true);
    }

    private static void sendPackageTab(Context context, RecommendPackageGround packageGround, int position, boolean click) {
        if (context == null || packageGround == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("tabName", packageGround.tabName);
            if (position >= 0) {
                json.put("pos", position);
            }
            if (click) {
                JDMtaUtils.sendClickDataWithExt(context, "Recommend_PackageTabClick", "", "", getPageId(0), PAGE_NAME, "", "", json.toString(), null);
            } else {
                JDMtaUtils.sendExposureDataWithExt(context, "Recommend_PackageTabExpo", "", getPageId(0), PAGE_NAME, "", json.toString(), null);
            }
        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }
    }
}
