/*
 * Turns named bridge calls from embedded native-rendered cards into recommendation actions,
 * usually by building a RecommendEvent and passing it to the listener or product manager held in a
 * BridgeConfigBuilder. The constructor fills methodMap with 40 name-to-handler entries, and
 * execute(weakContext, name, args) looks a name up and runs its handler. Handlers read per-card
 * state (item, position, page source, item view, card container, data list) from the shared
 * builder when they run, so each processor is tied to one builder; card_add_tn_view builds a fresh
 * builder and processor for each overlay card it attaches. Most handlers hand their work to
 * Activity.runOnUiThread and return null, so the caller never sees the outcome; a few, such as
 * switchTab, semanticDarkColor and getIconCodeConfig, return a value directly.
 */
package com.weltetia.common.recommend.tnc.recommend;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.taro.BridgeInvoker;

import com.jd.framework.json.JDJSON;
import com.jd.framework.json.JDJSONObject;
import com.jd.silk.api.ITNCardContainer;
import com.jd.silk.api.ITNPageContainer;
import com.jd.silk.api.TNDataUtils;
import com.jd.silk.api.TNDataWrapper;
import com.jd.skin.lib.JDSkinSDK;
import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.jd.taronative.api.interfaces.LoadCallback;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.DpiUtil;
import com.weltetia.common.corepage.core.BridgeFunction;
import com.weltetia.common.feedContainer.FeedBridgeFunction;
import com.weltetia.common.feedContainer.NetworkParamsBridge;
import com.weltetia.common.recommend.CommonListener;
import com.weltetia.common.recommend.R;
import com.weltetia.common.recommend.RecommendClientMonitoring;
import com.weltetia.common.recommend.RecommendConfig;
import com.weltetia.common.recommend.RecommendConstant;
import com.weltetia.common.recommend.RecommendEvent;
import com.weltetia.common.recommend.RecommendFeedBackManger;
import com.weltetia.common.recommend.RecommendFlowMapUtil;
import com.weltetia.common.recommend.RecommendMtaUtils;
import com.weltetia.common.recommend.RecommendRequestUtil;
import com.weltetia.common.recommend.RecommendUtils;
import com.weltetia.common.recommend.RecommendViewUtil;
import com.weltetia.common.recommend.entity.ExpoData;
import com.weltetia.common.recommend.entity.RecommendItem;
import com.weltetia.common.recommend.entity.RecommendMaterialData;
import com.weltetia.common.recommend.entity.RecommendProduct;
import com.weltetia.common.recommend.entity.TnFloorInfo;
import com.weltetia.common.recommend.forlist.RecommendUtil;
import com.weltetia.common.recommend.forlist.helper.RecommendProductViewHelper;
import com.weltetia.common.recommend.util.RecomJsonUtil;
import com.weltetia.common.recommend.util.RecommendMonitorLog;
import com.weltetia.common.unification.uniconfig.UnIconConfigHelper;
import com.weltetia.sdk.utils.DPIUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import launch.monitor.ActionTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IBridgeProcessor: the two execute overloads are the entry points, and every other
 * public handler follows the BridgeFunction shape (activity reference plus varargs) so it can be
 * stored in methodMap.
 */
public class RecommendBridgeProcessor implements IBridgeProcessor {
    private static final String TAG = "RecommendBridgeProcessor";
    /**
     * Listener separate from the builder's common listener, set only through setBridgeListener;
     * among the handlers here only jdur_setTabPadding reads it, and that handler does nothing
     * while it is null.
     */
    private CommonListener bridgeListener;
    /**
     * Maps a bridge name to its handler; filled in the constructor, and a later
     * injectBridgeFunction with an existing name replaces the earlier entry.
     */
    private Map<String, BridgeFunction> methodMap = new HashMap();
    /**
     * Public and mutable; handlers call its getters at the moment they run rather than caching
     * values, so replacing the builder or its fields changes what later calls see. Only
     * handleBridge and mtaClickJson check it for null.
     */
    public BridgeConfigBuilder builder;

    /**
     * The module-qualified overload does no lookup of its own: it passes this processor and all
     * arguments to BridgeInvoker.invokeBridge and returns whatever that returns.
     */
    @Override
    public final Object execute(WeakReference activity, String module, String method, Object... args) {
        return BridgeInvoker.invokeBridge(this, activity, module, method, args);
    }

    /**
     * Name-based dispatch: an unknown name returns null, and an exception thrown synchronously by
     * the handler is logged and also yields null, so the caller cannot tell a failure from a
     * handler that returns nothing. Exceptions thrown later inside Runnables posted by a handler
     * are not caught here.
     */
    @Override
    public Object execute(WeakReference<Activity> weakContext, String name, Object... args) {
        BridgeFunction function = methodMap.get(name);
        if (function != null) {
            try {
                return function.apply(weakContext, args);
            } catch (Exception e) {
                RecommendMonitorLog.logE(TAG, "recommend_log RecommendBridgeProcessor execute error: " + e);
            }
        }
        return null;
    }

    public RecommendBridgeProcessor(BridgeConfigBuilder builder) {
        this.builder = builder;

        // Method references bind handlers of this instance; the helper classes constructed with
        // this processor are kept as their own BridgeFunction objects. Every name in this list is
        // distinct, so registration order does not affect lookup.
        injectBridgeFunction("jdur_videoClientRect", new NetworkParamsBridge(this, 1));
        injectBridgeFunction("semanticDarkColor", this::semanticDarkColor);
        injectBridgeFunction("mtaExpoJson", this::mtaExpoJson);
        injectBridgeFunction("mtaClickJson", this::mtaClickJson);
        injectBridgeFunction("removeItem", this::removeItem);
        injectBridgeFunction("jdur_refreshRequest", this::refreshRequest);
        injectBridgeFunction("jdur_hookbenefitsClick", this::hookbenefitsClick);
        injectBridgeFunction("mtaClickJsonSplice", this::mtaClickJsonSplice);
        injectBridgeFunction("tj_switchTab", this::switchTab);
        injectBridgeFunction("jdur_actionMap", this::actionMap);
        injectBridgeFunction("jdur_actionLongPress", this::actionLongPress);
        injectBridgeFunction("jdur_topGuideHeader", this::topGuideHeader);
        injectBridgeFunction("jdur_actionScrollsToTop", this::actionScrollsToTop);
        injectBridgeFunction("jdur_viewScrollsToTop", new ScrollsToTopBridgeFunction(this, 0));
        injectBridgeFunction("jdur_benefitReceiveClick", new BenefitReceiveBridgeFunction(this, 0));
        injectBridgeFunction("jdur_removeWithoutAni", new RemoveWithoutAniBridgeFunction(this, 0));
        injectBridgeFunction("jdur_addcartClick", new AddcartClickBridgeFunction(this, 0));
        injectBridgeFunction("updatePackageData", new UpdatePackageDataBridgeFunction(this, 0));
        injectBridgeFunction("jdur_networkCommonParams", this::networkCommonParams);
        injectBridgeFunction("package_productClick", this::packageProductClick);
        injectBridgeFunction("jdur_getIconCodeConfig", this::getIconCodeConfig);
        injectBridgeFunction("jdur_addcart_traffic_exproMta", this::addcartTrafficExpro);
        injectBridgeFunction("package_productViewExpro", this::packageProductViewExpro);
        injectBridgeFunction("jdur_similarList_traffic_exproMta", this::similarListTrafficExproMta);
        injectBridgeFunction("productClickEvent", this::productClickEvent);
        injectBridgeFunction("package_wordItemClick", this::packageWordItemClick);
        injectBridgeFunction("jdur_data_addList", this::dataAddList);
        injectBridgeFunction("jdur_indexCardWithObj", new FeedBridgeFunction(this, 1));
        injectBridgeFunction("jdur_enableAnimator", this::enableAnimator);
        injectBridgeFunction("jdur_refreshRecommendPage", this::refreshRecommendPage);
        injectBridgeFunction("jdur_home_list_size", this::getHomeListSize);
        injectBridgeFunction("jdur_card_add_tn_view", this::card_add_tn_view);
        injectBridgeFunction("jdur_removeFromSuperView", this::jdur_removeFromSuperView);
        injectBridgeFunction("jdur_setTabPadding", this::jdur_setTabPadding);
        injectBridgeFunction("jdur_batchUpdateDataWithCardUUID", this::batchUpdateDataWithCardUUID);
        injectBridgeFunction("disposeTnEvent", this::disposeTnEvent);
        injectBridgeFunction("set_request_page", this::setRequestPage);

        // These two entries go through function objects; the private handlers layerAddTnView and
        // tabSelected have no method-reference entry and are reachable from outside only via the
        // static invokeLayerAddTnView and invokeTabSelected wrappers.
        injectBridgeFunction("jdur_layer_add_tn_view", new LayerAddTnViewFunction(this));
        injectBridgeFunction("jdur_tab_select", new TabSelectedFunction(this));

        injectBridgeFunction("jdur_feedbackClick", this::feedBackClick);
    }

    /**
     * Central forwarding path for events that may go to either receiver: the common listener wins
     * when present, and the product manager gets the event only when there is no common listener.
     * With neither, the event is dropped without logging.
     */
    private void handleBridge(RecommendEvent recommendEvent) {
        if (builder == null) {
            RecommendMonitorLog.logE(TAG, "handleBridge error, builder == null");
            return;
        }
        // The delivery is handed to RecommendUtils.runInMainThread, and any exception thrown by
        // the receiver is caught and logged there instead of reaching the bridge caller.
        RecommendUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (builder.getCommonListener() != null) {
                        builder.getCommonListener().onResult(recommendEvent);
                    } else if (builder.getProductManager() != null) {
                        builder.getProductManager().handleBridgeMessage(recommendEvent);
                    }
                } catch (Exception e) {
                    RecommendMonitorLog.logE(TAG, "recommend_log RecommendBridgeProcessor handleBridge error: " + e);
                }
            }
        });
    }

    /**
     * Static wrapper around the private handleBridge; inside this class it is also what
     * tabSelected and viewScrollsToTop use from their anonymous Runnables.
     */
    public static void invokeHandleBridge(RecommendBridgeProcessor recommendBridgeProcessor, RecommendEvent recommendEvent) {
        recommendBridgeProcessor.handleBridge(recommendEvent);
    }

    /**
     * Precondition: args holds at least two entries, which disposeTnEvent checks before posting;
     * args[0] becomes "event" and args[1] "params". Unlike handleBridge this runs on the calling
     * thread, never falls back to the product manager, and dereferences builder without a check.
     */
    private void dispatchDisposeTnEvent(Object[] args) {
        CommonListener commonListener = builder.getCommonListener();
        if (commonListener != null) {
            RecommendEvent recommendEvent = new RecommendEvent("disposeTnEvent");
            recommendEvent.param.put("event", args[0]);
            recommendEvent.param.put("params", args[1]);
            commonListener.onResult(recommendEvent);
        }
    }

    /**
     * Static wrapper that exposes the private dispatchDisposeTnEvent.
     */
    public static void invokeDisposeTnEvent(RecommendBridgeProcessor recommendBridgeProcessor, Object[] args) {
        recommendBridgeProcessor.dispatchDisposeTnEvent(args);
    }

    /**
     * Sends the whole objects array, unparsed, as the "objects" parameter of a recomLayerAddTnView
     * event through the product manager's toCallParentListener, not through the common listener.
     * Nothing happens when the activity is gone or there is no product manager; exceptions are
     * reported instead of logged.
     */
    private Object layerAddTnView(WeakReference<Activity> activity, Object... objects) {
        if (activity != null && activity.get() != null) {
            activity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (builder.getProductManager() != null) {
                            RecommendEvent recommendEvent = new RecommendEvent("recomLayerAddTnView");
                            recommendEvent.param.put("objects", objects);
                            builder.getProductManager().toCallParentListener(recommendEvent);
                        }
                    } catch (Exception e) {
                        RecommendClientMonitoring.catchExceptionReport(e);
                    }
                }
            });
        }
        return null;
    }

    public static Object invokeLayerAddTnView(RecommendBridgeProcessor recommendBridgeProcessor, Object[] args, WeakReference activity) {
        return recommendBridgeProcessor.layerAddTnView(activity, args);
    }

    /**
     * The common listener is only checked as a gate; the event itself goes through handleBridge,
     * which then picks that same listener. Example: args[0] = "{\"index\":2}" sends recomTabSelect
     * with index 2, while a missing or negative index sends nothing. The delivery takes two
     * main-thread hops: runOnUiThread here, then runInMainThread inside handleBridge.
     */
    private Object tabSelected(WeakReference<Activity> activity, Object... objects) {
        if (activity != null && activity.get() != null) {
            activity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        CommonListener commonListener = builder.getCommonListener();
                        if (commonListener != null) {
                            JSONObject paramJSONObj = getNormalParamJsonObject(objects);
                            int index = RecomJsonUtil.getIntValue(paramJSONObj, "index", -1);
                            if (index >= 0) {
                                RecommendEvent recommendEvent = new RecommendEvent("recomTabSelect");
                                recommendEvent.param.put("index", index);
                                invokeHandleBridge(RecommendBridgeProcessor.this, recommendEvent);
                            }
                        }
                    } catch (Exception e) {
                        RecommendClientMonitoring.catchExceptionReport(e);
                    }
                }
            });
        }
        return null;
    }

    public static Object invokeTabSelected(RecommendBridgeProcessor recommendBridgeProcessor, Object[] args, WeakReference activity) {
        return recommendBridgeProcessor.tabSelected(activity, args);
    }

    /**
     * Long press opens the feedback popup on the UI thread with type 2, which showFeedBackWindow
     * sends as trigger "2". The activity must be a BaseActivity for the cast, and the card item's
     * recommendTemplate serves as the material data.
     */
    public Object actionLongPress(WeakReference<Activity> activity, Object... args) {
        if (activity.get() != null) {
            activity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RecommendItem item = builder.getItem();
                    int position = builder.getPosition();
                    int fromPagerId = builder.getPageFrom();
                    showFeedBackWindow((BaseActivity) activity.get(), builder.getItemView(), item, item.recommendTemplate, position, 2, fromPagerId);
                }
            });
        }
        return null;
    }

    /**
     * Stores args[0], which must be a String, parsed as JSON on the card item as actionJsonObject.
     * The common listener is checked but never called, so with no listener the action data is not
     * stored.
     */
    public Object actionMap(WeakReference<Activity> activity, Object... args) {
        CommonListener commonListener = builder.getCommonListener();
        RecommendItem recommendItem = builder.getItem();
        if (commonListener == null) {
            return null;
        }
        if (args != null && args.length > 0) {
            recommendItem.actionJsonObject = JDJSON.parseObject((String) args[0]);
        }
        return null;
    }

    /**
     * Calls the common listener directly with onRecomScrollToTop; compare viewScrollsToTop, which
     * sends a different event name through handleBridge and so can fall back to the product
     * manager.
     */
    public Object actionScrollsToTop(WeakReference<Activity> activity, final Object... objects) {
        if (activity.get() != null) {
            activity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonListener commonListener = builder.getCommonListener();
                    if (commonListener != null) {
                        RecommendEvent commonEvent = new RecommendEvent("onRecomScrollToTop");
                        commonListener.onResult(commonEvent);
                    }
                }
            });
        }
        return null;
    }

    /**
     * Expects args[0] as a JSON string and args[1] as an IBridgeCallback. When the JSON has
     * "pkg_index", the cart action targets that package sub-item resolved through getPackageItem
     * with flags (false, true), the same flags packageProductClick uses; otherwise it targets the
     * card's own item. Each call builds a new RecommendProductViewHelper around the item view and
     * hands it the callback. Every exception is swallowed, so a malformed argument yields no reply
     * at all.
     */
    public Object addcartClick(WeakReference<Activity> activity, final Object... args) {
        if (activity.get() != null) {
            activity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (args != null && args.length > 1) {
                            Object callBack = args[1];
                            JSONObject paramObj = new JSONObject((String) args[0]);
                            if (paramObj.has("pkg_index")) {
                                int pkgIndex = paramObj.optInt("pkg_index", -1);
                                RecommendItem item = RecommendUtils.getPackageItem(builder.getItem(), pkgIndex, false, true);
                                if (item != null && item.product != null && callBack instanceof IBridgeProcessor.IBridgeCallback) {
                                    RecommendProductViewHelper viewHelper = new RecommendProductViewHelper((ViewGroup) builder.getItemView());
                                    viewHelper.setBaseData(item, builder.getPageFrom(), builder.getClickedListener());
                                    viewHelper.addCarEvent(activity.get(), item, builder.getPageFrom(), paramObj, (IBridgeProcessor.IBridgeCallback) callBack);
                                }
                            } else if (callBack instanceof IBridgeProcessor.IBridgeCallback) {
                                RecommendProductViewHelper viewHelper = new RecommendProductViewHelper((ViewGroup) builder.getItemView());
                                viewHelper.setBaseData(builder.getItem(), builder.getPageFrom(), builder.getClickedListener());
                                viewHelper.addCarEvent(activity.get(), builder.getItem(), builder.getPageFrom(), new JSONObject((String) args[0]), (IBridgeProcessor.IBridgeCallback) callBack);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }
        return null;
    }

    /**
     * Cart-button exposure tracking: args[0] is a JSON string whose "id" names a view inside this
     * card container. The flow map for the card's own item is updated with that view and the event
     * name pageId + "_AddtoCartExpo"; with a page id of "P" that is "P_AddtoCartExpo".
     */
    public Object addcartTrafficExpro(WeakReference<Activity> activity, final Object... args) {
        if (activity.get() != null) {
            activity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (builder.getCardContainer() != null && args.length > 0) {
                            Object param = args[0];
                            if (param instanceof String && !TextUtils.isEmpty((String) param)) {
                                String cardRefId = new JSONObject((String) param).optString("id");
                                if (!TextUtils.isEmpty(cardRefId)) {
                                    View tnView = builder.getCardContainer().findViewByRefId(cardRefId);
                                    String optEventName = RecommendMtaUtils.getPageId(builder.getPageFrom()) + "_AddtoCartExpo";
                                    RecommendFlowMapUtil.updateFlowMap(builder.getItem(), tnView, optEventName, builder.getPosition(), builder.getPageFrom());
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }
        return null;
    }

    /**
     * Runs on the calling thread. args[0] must already be a JSONObject (a String is ignored) whose
     * "data" object is keyed by each list item's hashCode() as a decimal string. Example: an item
     * with hashCode 4711 has data["4711"] merged into its jsonObject through addJsonToJson, and
     * items with no matching key stay untouched.
     */
    public Object batchUpdateDataWithCardUUID(WeakReference<Activity> activity, final Object... args) {
        if (activity.get() != null && args != null && args.length != 0) {
            Object paramObj = args[0];
            if (paramObj instanceof JSONObject) {
                JSONObject jsonObject = ((JSONObject) paramObj).optJSONObject("data");
                // Without "data" the method returns before the callback, so the caller gets no
                // reply.
                if (jsonObject == null) {
                    return null;
                }

                List<RecommendItem> dataList = builder.getDataList();
                if (dataList != null && !dataList.isEmpty()) {
                    for (int i = 0; i < dataList.size(); i++) {
                        RecommendItem recommendItem = dataList.get(i);
                        JSONObject sonObject = jsonObject.optJSONObject(String.valueOf(recommendItem.hashCode()));
                        if (sonObject != null && recommendItem.jsonObject != null) {
                            RecommendUtils.addJsonToJson(recommendItem.jsonObject, sonObject);
                        }
                    }
                }
            }

            // The acknowledgement is an empty JSONObject sent to args[1]; it is also sent when
            // args[0] was not a JSONObject and nothing was merged.
            if (args.length > 1) {
                Object bridgeCallbackObj = args[1];
                if (bridgeCallbackObj instanceof IBridgeProcessor.IBridgeCallback) {
                    JSONObject jsonObject = new JSONObject();
                    ((IBridgeProcessor.IBridgeCallback) bridgeCallbackObj).call(jsonObject);
                }
            }
        }
        return null;
    }

    /**
     * Synchronous: sends a parameterless onBenefitReceiveClick to the common listener, or does
     * nothing if there is none.
     */
    public Object benefitReceiveClick(WeakReference<Activity> activity, final Object... objects) {
        CommonListener commonListener = builder.getCommonListener();
        if (commonListener == null) {
            return null;
        }
        RecommendEvent commonEvent = new RecommendEvent("onBenefitReceiveClick");
        commonListener.onResult(commonEvent);
        return null;
    }

    /**
     * Attaches an overlay native card on top of an existing list row found by "cardUUID", on the
     * UI thread. Every failure, including parse errors or an index that cannot be looked up, ends
     * silently in the catch at the bottom.
     */
    public Object card_add_tn_view(WeakReference<Activity> activity, final Object... args) {
        if (activity.get() != null) {
            activity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        RecyclerView recyclerView = builder.getRecyclerView();
                        if (recyclerView == null) {
                            return;
                        }

                        // args[0] may be a JSON string or an already built JSONObject; any other
                        // type ends the call.
                        JSONObject jsonObject = null;
                        if (args[0] instanceof String) {
                            jsonObject = new JSONObject((String) args[0]);
                        } else if (args[0] instanceof JSONObject) {
                            jsonObject = (JSONObject) args[0];
                        }
                        if (jsonObject == null) {
                            return;
                        }

                        String cardUUID = jsonObject.optString("cardUUID");
                        List<RecommendItem> dataList = builder.getDataList();
                        int index = RecommendUtils.indexOf(cardUUID, dataList);
                        RecommendItem item = dataList.get(index);
                        if (item == null) {
                            return;
                        }

                        // findViewHolderForAdapterPosition returns null for rows that are not laid
                        // out, so the instanceof test limits overlays to rows currently bound in
                        // the RecyclerView.
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(index);
                        if (!(viewHolder instanceof RecyclerView.ViewHolder)) {
                            return;
                        }
                        if (viewHolder.itemView instanceof ViewGroup) {
                            JSONObject tnInfo = jsonObject.optJSONObject("tnInfo");
                            if (tnInfo == null) {
                                return;
                            }
                            // All three tnInfo strings and the tnData object are required to
                            // create the card container; any one missing leaves the row unchanged.
                            String fullGroupVersionCode = tnInfo.optString("fullGroupVersionCode");
                            String zipCdnUrl = tnInfo.optString("zipCdnUrl");
                            String zipMd5 = tnInfo.optString("zipMd5");
                            JSONObject tnData = jsonObject.optJSONObject("tnData");
                            if (TextUtils.isEmpty(fullGroupVersionCode) || TextUtils.isEmpty(zipCdnUrl) || TextUtils.isEmpty(zipMd5) || tnData == null) {
                                return;
                            }
                            // Fallback width in pixels: a single-row item spans the app width
                            // minus 20dp, for example 1080 - 60 = 1020 px at density 3; a
                            // two-column item uses the configured two-column width.
                            int defualtWidth;
                            if (item.isSingleRow) {
                                defualtWidth = DPIUtil.getAppWidth(activity.get()) - DPIUtil.dip2px(20.0F);
                            } else {
                                defualtWidth = RecommendViewUtil.getLineTwoItemWidth(activity.get(), builder.getmRecommendConfig());
                            }
                            ViewGroup tnContainer = (ViewGroup) viewHolder.itemView;
                            // The measured width of the row's first child is used when one exists,
                            // so the overlay matches the content it covers; the fallback applies
                            // only to an empty row.
                            int tnWidth = tnContainer.getChildCount() == 0 || tnContainer.getChildAt(0) == null ? defualtWidth : tnContainer.getChildAt(0).getWidth();
                            // The card data receives the width in dp, for example 1020 px at
                            // density 3 becomes 340; the container below receives the same width
                            // in pixels.
                            tnData.put("width", DpiUtil.px2dip(activity.get(), tnWidth));

                            ITNPageContainer pageContainer = builder.getPageContainer();
                            // The overlay gets its own builder and processor, so bridge calls from
                            // the overlay card see this row's item and container instead of the
                            // parent card's. Only the recycler view, data list and product manager
                            // are copied; the common listener, position, page source and item view
                            // are not.
                            BridgeConfigBuilder configBuilder = new BridgeConfigBuilder();
                            configBuilder.setRecyclerView(builder.getRecyclerView());
                            configBuilder.setDataList(builder.getDataList());
                            configBuilder.setProductManager(builder.getProductManager());
                            RecommendBridgeProcessor bridgeProcessor = new RecommendBridgeProcessor(configBuilder);

                            ITNCardContainer cardContainer = pageContainer.createCardContainer(RecommendUtils.createTNContainerConfig(activity.get(), (ViewGroup) viewHolder.itemView,
                                    fullGroupVersionCode, zipMd5, zipCdnUrl, bridgeProcessor));
                            // Setting the container and item after the processor already exists
                            // works because the processor reads the builder only when a bridge
                            // call arrives.
                            configBuilder.setCardContainer(cardContainer);
                            configBuilder.setRecommendItem(item);

                            // 375 is the design base width used when the recommend config has no
                            // view config to supply one.
                            float baseSize = 375f;
                            RecommendConfig recommendConfig = builder.getmRecommendConfig();
                            if (recommendConfig != null && recommendConfig.mViewConfig != null) {
                                baseSize = recommendConfig.mViewConfig.getBaseWidth(activity.get());
                            }
                            if (cardContainer != null) {
                                TNDataWrapper dataWrapper = TNDataUtils.Companion.generateDataWrapper(tnData);
                                cardContainer.setBaseSize(baseSize);
                                cardContainer.setContainerWidth(tnWidth);
                                // The load result is not acted on: the overlay is attached and the
                                // item flagged whether loading succeeds or fails.
                                cardContainer.loadData(dataWrapper, new LoadCallback() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onFail(@NonNull LoadCallback.ErrorInfo errorInfo) {
                                    }
                                });

                                // An earlier overlay carrying the same id is removed first, so
                                // repeated calls for a row replace the overlay rather than stack
                                // them.
                                View oriCardView = viewHolder.itemView.findViewById(R.id.recommend_tn_view_id);
                                if (oriCardView != null) {
                                    ((ViewGroup) viewHolder.itemView).removeView(oriCardView);
                                }
                                View rootView = cardContainer.getRootView();
                                // The fixed id is what the removal above finds on the next call;
                                // the tag keeps the card container reachable from its root view.
                                rootView.setId(R.id.recommend_tn_view_id);
                                rootView.setTag(cardContainer);
                                // In a FrameLayout row the overlay wraps its content and sits at
                                // the bottom edge.
                                if (viewHolder.itemView instanceof FrameLayout) {
                                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParams.gravity = Gravity.BOTTOM;
                                    ((ViewGroup) viewHolder.itemView).addView(rootView, layoutParams);
                                } else if (viewHolder.itemView instanceof RelativeLayout) {
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                                    ViewGroup addTnContainer = (ViewGroup) viewHolder.itemView;
                                    if (addTnContainer.getChildCount() != 0 && addTnContainer.getChildAt(0) != null) {
                                        View contentView = addTnContainer.getChildAt(0);

                                        // If the overlay's first child is already taller than the
                                        // row content, nothing is added and the item flags below
                                        // stay unset.
                                        if (((ViewGroup) rootView).getChildCount() > 0 && ((ViewGroup) rootView).getChildAt(0).getHeight() > contentView.getHeight()) {
                                            return;
                                        }

                                        RelativeLayout.LayoutParams contentLayout = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                                        layoutParams.leftMargin = contentLayout.leftMargin;
                                        layoutParams.rightMargin = contentLayout.rightMargin;
                                        rootView.setPadding(0, 0, 0, contentLayout.bottomMargin);
                                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

                                        rootView.setLayoutParams(layoutParams);
                                        ((ViewGroup) viewHolder.itemView).addView(rootView);
                                    }
                                }
                                // Marks the item as carrying an overlay and keeps the request JSON
                                // on it; jdur_removeFromSuperView clears the flag again.
                                item.isShowAddedTNView = true;
                                item.layerJsonObject = jsonObject;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
        return null;
    }

    /**
     * args[0] is a JSON string with "insertIndex", "isNeedRefresh" and a "data" object that
     * createItemList turns into items, which are spliced into the shared data list on the UI
     * thread.
     */
    public Object dataAddList(WeakReference<Activity> activity, final Object... args) {
        if (activity.get() != null) {
            activity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Object param = args[0];
                    if (param instanceof String) {
                        JDJSONObject paramJson = JDJSON.parseObject((String) param);
                        int insertIndex = paramJson.optInt("insertIndex");
                        boolean isNeedRefresh = paramJson.optBoolean("isNeedRefresh");
                        ArrayList<RecommendItem> itemList = RecommendUtils.createItemList(paramJson.optJSONObject("data"), builder.getProductManager());
                        List<RecommendItem> sourceList = builder.getDataList();
                        if (sourceList != null) {
                            // -1 means append. Example: 10 items and 3 new ones with insertIndex
                            // -1 insert at 10, report an insert of (10, 3), then a change of (10,
                            // 13 - 10 = 3). With insertIndex 4, the insert is (4, 3) and the
                            // change is (4, 9), covering every row that shifted.
                            if (insertIndex == -1) {
                                insertIndex = sourceList.size();
                                sourceList.addAll(itemList);
                            } else {
                                sourceList.addAll(insertIndex, itemList);
                            }
                            // The list is modified even when isNeedRefresh is false or there is no
                            // product manager; then the adapter is not notified of the new rows.
                            if (isNeedRefresh && builder.getProductManager() != null) {
                                builder.getProductManager().onRefreshListDataRangeInsert(insertIndex, itemList.size());
                                int fixIndex = sourceList.size() - insertIndex;
                                builder.getProductManager().onRefershListDataRangeChange(insertIndex, fixIndex);
                            }
                        }
                    }
                }
            });
        }
        return null;
    }

    public Object disposeTnEvent(WeakReference<Activity> activity, Object... args) {
        // Both the event and its params must be present and non-null; otherwise nothing is posted.
        if (!(args == null || args.length <= 1 || args[0] == null || args[1] == null)) {

            Objects.toString(args[0]);
            Objects.toString(args[1]);

            if (activity != null && activity.get() != null) {
                // The work is posted as an ActionTask built from this processor and the original
                // args, and the method returns null without waiting.
                activity.get().runOnUiThread(new ActionTask(1, this, args));
            }
        }
        return null;
    }

    /**
     * Runs on the calling thread. args[0] may be a JSON string or a JSONObject; a missing "enable"
     * reads as false and a missing "from" as 0 before both go to the product manager. Parse errors
     * are only printed.
     */
    public Object enableAnimator(WeakReference<Activity> activity, final Object... args) {
        JSONObject jsonObject = null;
        if (activity.get() != null) {
            try {
                if (args.length > 0) {
                    if (args[0] instanceof String) {
                        jsonObject = new JSONObject((String) args[0]);
                    } else if (args[0] instanceof JSONObject) {
                        jsonObject = (JSONObject) args[0];
                    }
                    if (jsonObject == null) {
                        return null;
                    }
                    boolean enable = jsonObject.optBoolean("enable");
                    int from = jsonObject.optInt("from");
                    if (builder.getProductManager() != null) {
                        builder.getProductManager().handleEnableAnimator(enable, from);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Negative-feedback removal on the UI thread. Only a non-empty String args[0] is accepted
     * here, even though getNormalParamJsonObject would also take a JSONObject.
     */
    public Object feedBackClick(final WeakReference<Activity> activity, final Object... args) {
        Activity mActivity = activity.get();
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (args.length == 0) {
                        return;
                    }

                    Object param = args[0];
                    if (!(param instanceof String) || TextUtils.isEmpty((String) param)) {
                        return;
                    }

                    try {
                        JSONObject jParam = getNormalParamJsonObject(args);
                        if (jParam == null) {
                            return;
                        }

                        // The position is added only for an index of 0 or more, and "category3"
                        // only when "category3Remove" is true; the onRecomDeletePos event is still
                        // sent with neither. It goes straight to the product manager's
                        // handleBridgeMessage, bypassing the common listener.
                        int deleteIndex = RecomJsonUtil.getIntValue(jParam, "index", -1);
                        boolean isDeleteCategory = jParam.optBoolean("category3Remove");
                        RecommendEvent commonEvent = new RecommendEvent("onRecomDeletePos");

                        RecommendMonitorLog.logI(TAG, "新负反馈删除商品----Index:" + deleteIndex);

                        if (deleteIndex >= 0) {
                            commonEvent.param.put("position", deleteIndex);
                        }
                        if (isDeleteCategory) {
                            commonEvent.param.put("category3", jParam.optString("category3"));
                        }
                        if (builder.getProductManager() != null) {
                            builder.getProductManager().handleBridgeMessage(commonEvent);
                        }
                    } catch (Exception e) {
                        RecommendClientMonitoring.catchExceptionReport(e);
                    }
                }
            });
        }

        return null;
    }

    /**
     * The callback is args[0] here, unlike networkCommonParams where it is args[1]. The product
     * manager's home data size is passed to it synchronously; with no callback or no product
     * manager nothing is replied.
     */
    public Object getHomeListSize(WeakReference<Activity> activity, Object... args) {
        if (args == null || args.length <= 0 || !(args[0] instanceof IBridgeProcessor.IBridgeCallback) || builder.getProductManager() == null) {
            return null;
        }
        int size = builder.getProductManager().getHomeDataSize();
        ((IBridgeProcessor.IBridgeCallback) args[0]).call(size);
        return null;
    }

    /**
     * One of the few handlers that returns its result directly to the bridge caller: the icon info
     * looked up for a non-empty string key, otherwise null.
     */
    public Object getIconCodeConfig(WeakReference<Activity> activity, Object... args) {
        if (args.length > 0) {
            Object param = args[0];
            if (param instanceof String && !TextUtils.isEmpty((String) param)) {
                return UnIconConfigHelper.getIconInfo((String) param);
            }
        }
        return null;
    }

    /**
     * A JSONObject argument is returned as the same instance, so edits by the caller change the
     * argument itself; a String is parsed into a new object. A malformed string is reported and
     * yields null, and so does any other type or an empty args array.
     */
    public JSONObject getNormalParamJsonObject(final Object... args) {
        try {
            if (args != null && args.length > 0) {
                if (args[0] instanceof JSONObject) {
                    return (JSONObject) args[0];
                } else if (args[0] instanceof String) {
                    return new JSONObject((String) args[0]);
                }
            }
        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }
        return null;
    }

    /**
     * While the feedback popup is open, the anchor view asks not to have its touch events
     * intercepted; Android passes this request up to every ancestor, so an enclosing scrolling
     * list cannot take the gesture. The dismiss listener is installed first and lifts the request
     * again when the popup closes. The anchor must be a ViewGroup for the cast.
     */
    public void handlePopupWindowProblem(View view, RecommendFeedBackManger recommendPopupWindow) {
        ViewGroup finalViewGroup = (ViewGroup) view;
        recommendPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (finalViewGroup != null) {
                    finalViewGroup.requestDisallowInterceptTouchEvent(false);
                }
            }
        });
        if (finalViewGroup != null) {
            finalViewGroup.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Synchronous: sends onRecomRecordNeedDelPos with the builder position and, when args[0] is
     * present, its "toHide" string. It sends the same event name as removeWithoutAni but without
     * "justRemove".
     */
    public Object hookbenefitsClick(WeakReference<Activity> activity, Object... objects) {
        CommonListener commonListener = builder.getCommonListener();
        int position = builder.getPosition();
        if (commonListener == null) {
            return null;
        }

        RecommendEvent commonEvent = new RecommendEvent("onRecomRecordNeedDelPos");
        commonEvent.param.put("position", position);
        if (objects != null && objects.length > 0) {
            JDJSONObject jdjsonObject = JDJSON.parseObject((String) objects[0]);
            commonEvent.param.put("toHide", jdjsonObject.optString("toHide"));
        }
        commonListener.onResult(commonEvent);

        return null;
    }

    /**
     * args[0] is the key string resolved by getItemPosition against the data list, and args[1] the
     * callback, which receives {"index": position}.
     */
    public Object indexCardWithObj(WeakReference<Activity> activity, Object... objects) {
        if (objects.length > 1) {
            int itemPosition = RecommendUtils.getItemPosition((String) objects[0], builder.getDataList());
            IBridgeProcessor.IBridgeCallback callback = (IBridgeProcessor.IBridgeCallback) objects[1];
            JDJSONObject jsonObject = new JDJSONObject();
            jsonObject.put("index", Integer.valueOf(itemPosition));
            callback.call(jsonObject);
        }
        return null;
    }

    /**
     * Public, so further handlers can be added or existing names replaced after construction; an
     * empty name or a null function is ignored without notice.
     */
    public void injectBridgeFunction(String name, BridgeFunction bridgeFunction) {
        if (!TextUtils.isEmpty(name) && bridgeFunction != null) {
            this.methodMap.put(name, bridgeFunction);
        }
    }

    /**
     * Detaches this builder's card container root from whatever parent holds it and clears the
     * item's overlay flag. For a processor created by card_add_tn_view, the builder holds the
     * overlay's container and row item, so this call removes that overlay.
     */
    public Object jdur_removeFromSuperView(WeakReference<Activity> activity, Object... args) {
        ITNCardContainer cardContainer = builder.getCardContainer();
        if (cardContainer == null) {
            return null;
        }
        View rootView = cardContainer.getRootView();
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        RecommendItem recommendItem = builder.getItem();
        if (recommendItem != null) {
            recommendItem.isShowAddedTNView = false;
        }
        return null;
    }

    /**
     * Works only after setBridgeListener; "right" must be an integer, since getInt throws on other
     * values and the error is reported. Example: {"right":12} sends recom_tab_padding with
     * tabPadding 12.
     */
    public Object jdur_setTabPadding(WeakReference<Activity> activity, Object... args) {
        if (args != null && args.length > 0) {
            Object param = args[0];
            if (param instanceof String && bridgeListener != null) {
                String paramStr = (String) param;
                try {
                    JSONObject jsonObject = new JSONObject(paramStr);
                    if (jsonObject.has("right")) {
                        int tabRightPadding = jsonObject.getInt("right");
                        RecommendEvent recommendEvent = new RecommendEvent("recom_tab_padding");
                        recommendEvent.param.put("tabPadding", tabRightPadding);
                        bridgeListener.onResult(recommendEvent);
                    }
                } catch (Exception e) {
                    RecommendClientMonitoring.catchExceptionReport(e);
                }
            }
        }
        return null;
    }

    /**
     * Click tracking for the card item. The source JSON is parsed once from
     * recommendTemplate.sourceValue and cached on the item; keys from args[0] are merged into that
     * cached object, so values added by one click remain for later clicks. A parse error in
     * args[0] propagates to execute, which logs it.
     */
    public Object mtaClickJson(WeakReference<Activity> activity, final Object... args) throws JSONException {
        if (builder == null) {
            return null;
        }

        RecommendItem mItem = builder.getItem();
        if (mItem == null || mItem.recommendTemplate == null) {
            return null;
        }
        if (mItem.sourceJsonObject == null && !TextUtils.isEmpty(mItem.recommendTemplate.sourceValue)) {
            mItem.sourceJsonObject = JDJSON.parseObject(mItem.recommendTemplate.sourceValue);
        }
        if (mItem.sourceJsonObject != null) {
            if (args != null && args.length > 0) {
                JSONObject mtaJsonObject = new JSONObject((String) args[0]);
                RecommendUtils.addKeyValueToJson(mItem.sourceJsonObject, mtaJsonObject);
            }
            RecommendMtaUtils.aggregationClickMtaRealize(activity.get(), mItem.sourceJsonObject.toJSONString(), builder.getPageFrom(), mItem.recommendTemplate.getExtentionMap(), mItem);
        }
        return null;
    }

    /**
     * args[0] must be a String; an empty string does nothing, and otherwise the text is passed
     * with the card item to RecommendUtils.mtaClickJsonSplice.
     */
    public Object mtaClickJsonSplice(WeakReference<Activity> activity, Object... args) {
        if (!(args == null || args.length <= 0 || args[0] == null)) {
            String spliceStr = (String) args[0];
            if (TextUtils.isEmpty(spliceStr)) {
                return null;
            }
            RecommendUtils.mtaClickJsonSplice(builder.getItem(), spliceStr);
        }
        return null;
    }

    /**
     * Only prepares exposure data and reports nothing itself: realExpoJsonObject is built once
     * from exposureSourceValue, then args[0] keys are merged into it. A parse error escapes to
     * execute.
     */
    public Object mtaExpoJson(WeakReference<Activity> activity, Object... args) throws JSONException {
        RecommendItem recommendItem = builder.getItem();
        if (recommendItem == null || recommendItem.expoData == null) {
            return null;
        }

        ExpoData expoData = recommendItem.expoData;
        if (expoData.realExpoJsonObject == null) {
            expoData.realExpoJsonObject = new JSONObject(recommendItem.expoData.exposureSourceValue);
        }

        if (args != null && args.length > 0) {
            JSONObject mtaJsonObject = new JSONObject((String) args[0]);
            RecommendUtils.addKeyObjValueToJson(recommendItem.expoData.realExpoJsonObject, mtaJsonObject);
        }

        return null;
    }

    /**
     * The callback is args[1] and args[0] is ignored; the callback receives a new JSONObject
     * filled with the basic request parameters.
     */
    public Object networkCommonParams(WeakReference<Activity> activity, Object... args) {
        if (args != null && args.length > 1) {
            JSONObject paramObj = new JSONObject();
            RecommendRequestUtil.addBasicRequestParam(paramObj);
            IBridgeProcessor.IBridgeCallback callback = (IBridgeProcessor.IBridgeCallback) args[1];
            callback.call(paramObj);
        }
        return null;
    }

    /**
     * Clicks a package sub-item on the UI thread: "pkg_index" must be 0 or more and resolve to an
     * item with a product, which is then clicked through a new view helper using the parent card's
     * position.
     */
    public Object packageProductClick(WeakReference<Activity> activity, final Object... args) {
        if (activity.get() != null) {
            activity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (args.length > 0) {
                        Object param = args[0];
                        if (param instanceof String) {
                            JDJSONObject eventJson = JDJSON.parseObject((String) param);
                            int pkgIndex = eventJson.optInt("pkg_index", -1);
                            if (pkgIndex >= 0) {
                                RecommendItem item = RecommendUtils.getPackageItem(builder.getItem(), pkgIndex, false, true);
                                if (item != null && item.product != null) {
                                    RecommendProductViewHelper viewHelper = new RecommendProductViewHelper((ViewGroup) builder.getItemView());
                                    viewHelper.setBaseData(item, builder.getPageFrom(), builder.getClickedListener());
                                    viewHelper.onItemClick(item, item.product, builder.getPosition(), builder.getPageFrom());
                                }
                            }
                        }
                    }
                }
            });
        }
        return null;
    }

    /**
     * Reports each package sub-item's exposure at most once per card item, keeping a map of
     * pkg_index strings to true under "expoArray" in item.jsonObject. Example: the first call with
     * pkg_index 2 stores "2": true and reports; a later call with 2 returns early. An item with no
     * jsonObject reports nothing.
     */
    public Object packageProductViewExpro(WeakReference<Activity> activity, Object... args) throws JSONException {
        RecommendItem recommendItem = builder.getItem();
        JSONObject recommendObject = recommendItem.jsonObject;
        JSONObject expoJson = null;
        if (recommendObject != null) {
            expoJson = recommendObject.optJSONObject("expoArray");
            if (expoJson == null) {
                expoJson = new JSONObject();
                recommendItem.jsonObject.put("expoArray", expoJson);
            }
        }

        if (expoJson == null) {
            return null;
        }

        if (args != null && args.length > 0) {
            Object param = args[0];
            if (param instanceof String) {
                JSONObject paramObj = new JSONObject(String.valueOf(param));
                int pkgIndex = paramObj.optInt("pkg_index", -1);
                if (expoJson.optBoolean(pkgIndex + "")) {
                    return null;
                }
                // The mark is written only when the sub-item resolves, so an unresolved index can
                // be reported on a later call.
                RecommendItem item = RecommendUtils.getPackageItem(recommendItem, pkgIndex, true, false);
                if (item != null) {
                    expoJson.put(pkgIndex + "", true);
                    RecommendMtaUtils.realExpo(builder.getPageFrom(), activity.get(), item, true);
                    // Type 0 sub-items are also recorded in the real product exposure data, with
                    // "-100" and -1 as the fixed extra arguments.
                    if (item.type == 0 && builder.getRealProductExpoData() != null) {
                        builder.getRealProductExpoData().putExpoJsonData(item.expoData, "-100", builder.getPageFrom(), -1);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sends packageWordClick with the clicked "word" to the common listener on the UI thread; a
     * missing or empty word, or no listener, sends nothing.
     */
    public Object packageWordItemClick(WeakReference<Activity> activity, final Object... objects) {
        if (activity.get() != null) {
            activity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = RecommendUtils.getEventPram(objects);
                    if (jsonObject == null) {
                        return;
                    }

                    String word = jsonObject.optString("word");
                    if (TextUtils.isEmpty(word)) {
                        return;
                    }

                    CommonListener commonListener = builder.getCommonListener();
                    if (commonListener == null) {
                        return;
                    }
                    RecommendEvent commonEvent = new RecommendEvent("packageWordClick");
                    commonEvent.param.put("word", word);
                    commonListener.onResult(commonEvent);
                }
            });
        }
        return null;
    }

    /**
     * Merges the event JSON into the product's source JSON, which is parsed lazily from
     * sourceValue, then triggers the product click through a new view helper. The click also
     * happens when no args are given; a malformed event string throws inside the same try, so that
     * click is skipped without notice.
     */
    public Object productClickEvent(WeakReference<Activity> activity, final Object... args) {
        try {
            RecommendItem recommendItem = builder.getItem();
            if (!(args == null || args.length <= 0 || args[0] == null)) {
                String eventJsonStr = (String) args[0];
                RecommendProduct product = recommendItem != null ? recommendItem.product : null;
                if (product != null && !TextUtils.isEmpty(eventJsonStr)) {
                    JSONObject eventJson = new JSONObject(eventJsonStr);
                    if (product.sourceValueJsonObj == null) {
                        product.sourceValueJsonObj = new JSONObject(product.sourceValue);
                    }
                    RecommendUtils.addJsonToJson(product.sourceValueJsonObj, eventJson);
                }
            }

            if (recommendItem != null && recommendItem.product != null && builder.getItemView() != null) {
                RecommendProductViewHelper viewHelper = new RecommendProductViewHelper((ViewGroup) builder.getItemView());
                viewHelper.setBaseData(recommendItem, builder.getPageFrom(), builder.getClickedListener());
                viewHelper.onItemClick(recommendItem, recommendItem.product, builder.getPosition(), builder.getPageFrom());
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Goes through handleBridge, so the product manager receives onRefreshPage when there is no
     * common listener. "serverParam" and "pageSource" are read with optString and are empty
     * strings when absent.
     */
    public Object refreshRecommendPage(WeakReference<Activity> activity, final Object... args) {
        RecommendEvent commonEvent = new RecommendEvent("onRefreshPage");
        if (args != null && args.length > 0) {
            JSONObject jsonObject = RecommendUtils.getEventPram(args);
            if (jsonObject != null) {
                String serverParam = jsonObject.optString("serverParam");
                String pageSource = jsonObject.optString("pageSource");
                commonEvent.param.put("serverParam", serverParam);
                commonEvent.param.put("pageSource", pageSource);
            }
        }
        handleBridge(commonEvent);
        return null;
    }

    /**
     * On the UI thread, sends onRecomHeaderClickRefresh; a non-empty JSON string in args[0] adds
     * "suitBtnText" as toastText and the "requestParam" object.
     */
    public Object refreshRequest(WeakReference<Activity> activity, final Object... args) {
        if (activity.get() != null) {
            activity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonListener commonListener = builder.getCommonListener();
                    if (commonListener == null) {
                        return;
                    }

                    RecommendEvent commonEvent = new RecommendEvent("onRecomHeaderClickRefresh");
                    if (args != null && args.length > 0 && args[0] != null) {
                        String param = (String) args[0];
                        if (!TextUtils.isEmpty(param)) {
                            JDJSONObject jsonObject = JDJSON.parseObject(param);
                            commonEvent.param.put("toastText", jsonObject.optString("suitBtnText"));
                            commonEvent.param.put("requestParam", jsonObject.optJSONObject("requestParam"));
                        }
                    }
                    commonListener.onResult(commonEvent);
                }
            });
        }
        return null;
    }

    /**
     * Removal here is delegated to the clicked listener as a QUESTION_DELETE action for the card's
     * template and position; no RecommendEvent is sent.
     */
    public Object removeItem(WeakReference<Activity> activity, final Object... objects) {
        if (activity.get() != null) {
            activity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RecommendUtil.OnRecommendClickedListener listener = builder.getClickedListener();
                    RecommendItem recommendItem = builder.getItem();
                    if (listener == null || recommendItem == null) {
                        return;
                    }
                    listener.onNoRecommendMaterialClick(recommendItem.recommendTemplate, builder.getPosition(), RecommendConstant.QUESTION_DELETE, null, null, null);
                }
            });
        }
        return null;
    }

    /**
     * Synchronous: "justRemove" set to true is what separates this removal request from the one
     * hookbenefitsClick sends.
     */
    public Object removeWithoutAni(WeakReference<Activity> activity, Object... objects) {
        CommonListener commonListener = builder.getCommonListener();
        int position = builder.getPosition();
        if (commonListener == null) {
            return null;
        }

        RecommendEvent commonEvent = new RecommendEvent("onRecomRecordNeedDelPos");
        commonEvent.param.put("position", position);
        commonEvent.param.put("justRemove", true);
        commonListener.onResult(commonEvent);

        return null;
    }

    /**
     * Returns the skin SDK's conversion of the color string in objects[0] directly to the caller;
     * it requires a live activity although the activity is not otherwise used.
     */
    public Object semanticDarkColor(WeakReference<Activity> activity, Object... objects) {
        if (activity == null || activity.get() == null) {
            return null;
        }
        return JDSkinSDK.getInstance().colorConversion((String) objects[0]);
    }

    public void setBridgeListener(CommonListener commonListener) {
        this.bridgeListener = commonListener;
    }

    /**
     * Only a JSONObject argument is passed on to the product manager's updateRequestPageNo;
     * strings and other types are ignored.
     */
    public Object setRequestPage(WeakReference<Activity> activity, Object... args) {
        try {
            if (builder.getProductManager() != null && args != null && args.length > 0 && args[0] instanceof JSONObject) {
                JSONObject paramObj = (JSONObject) args[0];
                builder.getProductManager().updateRequestPageNo(paramObj);
            }
        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }
        return null;
    }

    /**
     * Picks between the two popups of the singleton feedback manager; touch interception is
     * handled first so it applies to either popup.
     */
    public void showFeedBackWindow(BaseActivity baseActivity, View anchorView, RecommendItem item, RecommendMaterialData recommendMaterialData, int pos, int type, int pageFrom) {
        try {
            RecommendFeedBackManger recommendPopupWindow = RecommendFeedBackManger.getInstance();
            handlePopupWindowProblem(anchorView, recommendPopupWindow);
            //这是新版反馈
            RecommendUtil.OnRecommendClickedListener listener = builder.getClickedListener();
            // New popup path: its payload is a copy of item.jsonObject made through toString and
            // reparse, so the added keys never reach the item. The trigger is sent as a string,
            // for example type 2 becomes "2". A missing floor config or item JSON ends the call
            // without a popup.
            if (recommendPopupWindow.isShowNewTnPopupWindow(item, recommendMaterialData.tnFloorMap, listener)) {
                TnFloorInfo tnFloorInfo = RecommendUtils.getTnFloorFromConifg(item.tsConfig, recommendMaterialData.tnFloorMap.feedbackTnFloorId);
                if (tnFloorInfo == null || item.jsonObject == null) {
                    return;
                }
                JDJSONObject jdjsonObject = JDJSON.parseObject(item.jsonObject.toString());
                JDJSONObject tsConfigJson = (JDJSONObject) JDJSON.toJSON(item.tsConfig);
                if (jdjsonObject != null) {
                    jdjsonObject.put("tsConfig", tsConfigJson);
                    jdjsonObject.put("pos", pos);
                    jdjsonObject.put("pageSource", pageFrom);
                    jdjsonObject.put("trigger", "" + type);
                    jdjsonObject.put("feedspos", item.feedsAllIndex);
                }
                recommendPopupWindow.showNewTnTipPopupWindow(item, baseActivity, tnFloorInfo, jdjsonObject, anchorView, listener, false);
            } else {
                // The older popup is anchored on the builder's delete view instead of the anchor
                // view, and the more-dot tracking runs only in this branch.
                recommendPopupWindow.showTipPopupWindow(baseActivity, builder.getDeleteView(), recommendMaterialData, pos, listener, type, item);
                if (listener != null) {
                    listener.onDotMoreMta(type, recommendMaterialData.sourceValueFeedback);
                }
            }
        } catch (Exception e) {
            RecommendClientMonitoring.catchExceptionReport(e);
        }
    }

    /**
     * Exposure of an item in a similar-products list: the package sub-item resolved with flags
     * (false, false) is relabelled with mtaFloorId "same" and feedsAllIndex set to its pkg_index
     * before the flow map is updated with pageId + "_ProductidExpo". Note that this changes the
     * sub-item itself. Failures are uploaded together with the floor info and bridge name.
     */
    public Object similarListTrafficExproMta(WeakReference<Activity> activity, final Object... args) {
        if (activity.get() != null) {
            activity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (builder.getCardContainer() != null && args.length > 0 && args[0] instanceof String) {
                            JSONObject jsonObject = new JSONObject(String.valueOf(args[0]));
                            int pkgIndex = jsonObject.optInt("pkg_index", -1);
                            String cardRefId = jsonObject.optString("id");
                            if (!TextUtils.isEmpty(cardRefId)) {
                                RecommendItem recommendItem = RecommendUtils.getPackageItem(builder.getItem(), pkgIndex, false, false);
                                if (recommendItem != null) {
                                    recommendItem.mtaFloorId = "same";
                                    View view = builder.getCardContainer().findViewByRefId(cardRefId);
                                    recommendItem.feedsAllIndex = pkgIndex;
                                    String eventName = RecommendMtaUtils.getPageId(builder.getPageFrom()) + "_ProductidExpo";
                                    RecommendFlowMapUtil.updateFlowMap(recommendItem, view, eventName, builder.getPosition(), builder.getPageFrom());
                                }
                            }
                        }
                    } catch (Exception e) {
                        RecommendUtils.uploadTnBridgeException(e, builder.getTnFloorInfo(), "jdur_similarList_traffic_exproMta");
                    }
                }
            });
        }
        return null;
    }

    /**
     * Returns "1" only when the listener's onResultWithValue answers Boolean true for the tab id;
     * any other answer gives "0", while a missing listener or empty "tabId" gives null.
     */
    public Object switchTab(WeakReference<Activity> activity, Object... args) {
        CommonListener commonListener = builder.getCommonListener();
        if (commonListener == null) {
            return null;
        }

        String tabId = args != null && args.length > 0 ? JDJSON.parseObject((String) args[0]).optString("tabId") : "";
        if (TextUtils.isEmpty(tabId)) {
            return null;
        }

        RecommendEvent commonEvent = new RecommendEvent("onRecomJumpToTab");
        commonEvent.param.put("tabId", tabId);
        Object result = commonListener.onResultWithValue(commonEvent);
        if (result instanceof Boolean) {
            boolean isTabExist = (boolean) result;
            if (isTabExist) {
                return "1";
            }
        }
        return "0";
    }

    /**
     * Collapses the card's item view on the UI thread before asking for its removal; a view that
     * is not attached is left untouched and no removal is requested.
     */
    public Object topGuideHeader(WeakReference<Activity> activity, Object... args) {
        if (activity.get() != null) {
            activity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View itemView = builder.getItemView();
                    if (!itemView.isAttachedToWindow()) {
                        return;
                    }
                    try {
                        // Animates the layout height from its current value down to 1 px over 300
                        // ms, for example 600 to 1, writing each frame through the update listener
                        // below.
                        ValueAnimator animator = ValueAnimator.ofInt(itemView.getHeight(), 1);
                        animator.setDuration(300);
                        //动画时间执行的频率
                        animator.setInterpolator(new DecelerateInterpolator());
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(@NonNull Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(@NonNull Animator animated) {
                                itemView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The height goes back to WRAP_CONTENT, so the view
                                        // does not keep the collapsed height. The removal request
                                        // (justRemove) follows 50 ms after the animation.
                                        itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        CommonListener commonListener = builder.getCommonListener();
                                        if (commonListener == null) {
                                            return;
                                        }
                                        RecommendEvent commonEvent = new RecommendEvent("onRecomRecordNeedDelPos");
                                        commonEvent.param.put("position", builder.getPosition());
                                        commonEvent.param.put("justRemove", true);
                                        commonListener.onResult(commonEvent);
                                    }
                                }, 50);
                            }

                            @Override
                            public void onAnimationCancel(@NonNull Animator animator) {
                                // Cancellation runs the same restore-and-remove steps as normal
                                // completion, so a cancelled collapse still ends with the removal
                                // request.
                                itemView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        CommonListener commonListener = builder.getCommonListener();
                                        if (commonListener == null) {
                                            return;
                                        }
                                        RecommendEvent commonEvent = new RecommendEvent("onRecomRecordNeedDelPos");
                                        commonEvent.param.put("position", builder.getPosition());
                                        commonEvent.param.put("justRemove", true);
                                        commonListener.onResult(commonEvent);
                                    }
                                }, 50);
                            }

                            @Override
                            public void onAnimationRepeat(@NonNull Animator animator) {

                            }
                        });
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                                params.height = (int) valueAnimator.getAnimatedValue();
                                itemView.setLayoutParams(params);
                            }
                        });
                        animator.start();
                    } catch (Exception e) {
                        RecommendClientMonitoring.catchExceptionReport(e);
                    }
                }
            });
        }
        return null;
    }

    public Object updatePackageData(WeakReference<Activity> activity, Object... args) {
        RecommendEvent recommendEvent = new RecommendEvent("onRequestPackage");
        CommonListener commonListener = builder.getCommonListener();
        if (commonListener != null && args != null && args.length > 0) {
            // args[0] must be a String. The event also carries the card's feed position and the
            // item's request page number.
            String param = (String) args[0];
            recommendEvent.param.put("requestParam", param);
            recommendEvent.param.put("feedIndex", builder.getPosition());
            recommendEvent.param.put("requestPageNo", builder.getItem().requestPageNo);
        }
        // The event is sent whenever a listener exists, including calls without args, where it
        // carries no parameters.
        if (commonListener != null) {
            commonListener.onResult(recommendEvent);
        }

        return null;
    }

    public Object videoClientRect(WeakReference<Activity> activity, Object... objects) {
        return null;
    }

    /**
     * Sends onRecomViewToTop through handleBridge, so it reaches the product manager when there is
     * no common listener, after two main-thread hops.
     */
    public Object viewScrollsToTop(WeakReference<Activity> activity, Object... objects) {
        if (activity.get() != null) {
            activity.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 发送回顶事件
                    RecommendEvent recommendEvent = new RecommendEvent("onRecomViewToTop");
                    invokeHandleBridge(RecommendBridgeProcessor.this,recommendEvent);
                }
            });
        }
        return null;
    }
}
