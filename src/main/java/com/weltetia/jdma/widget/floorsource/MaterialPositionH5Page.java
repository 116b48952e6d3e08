/*
 * Shows an H5 page in a WebView inside a bottom sheet that slides over a dimmed backdrop, and
 * hands that page a JSON set of query parameters once it has loaded. The static start method packs
 * page, date, department, index and position values into Intent extras. onCreate reads them back
 * in getIntentData, resolves the department type, moves the end date forward one day and registers
 * a broadcast receiver, then builds the views. loadPage only prepares the WebView, its JavaScript
 * bridge and its client. The URL is loaded when the receiver gets the "jdma_action_load_h5"
 * broadcast, and onPageFinished then calls reportEvaluateJs, which sends a timing event and calls
 * the named JavaScript function with the request JSON. The page closes through the close button,
 * the backdrop, a "finish_page" broadcast, or a drag of the sheet down to its collapsed position;
 * onDestroy resets shared MtaPopUtil flags and releases the receiver, dialog and WebView.
 */
package com.weltetia.jdma.widget.floorsource;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.perf.ReceiverRegistrar;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.weltetia.jdma.JDMaInterface;
import com.weltetia.jdma.R;
import com.weltetia.jdma.bean.widget.DepartmentItemBean;
import com.weltetia.jdma.bean.widget.PermissionBean;
import com.weltetia.jdma.bean.widget.bubble.IndexBean;
import com.weltetia.jdma.bridge.NetworkParamsBridge;
import com.weltetia.jdma.common.utils.DragonUtil;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.storage.CommonParams;
import com.weltetia.jdma.storage.ConfigManager;
import com.weltetia.jdma.bridge.UniqueIdHelper;
import com.weltetia.jdma.iml.JDMAImpl;
import com.weltetia.jdma.minterface.DragonBean;
import com.weltetia.jdma.minterface.FlowMapInterfaceBean;
import com.weltetia.jdma.web.InteractionModule;
import com.weltetia.jdma.widget.BasePage;
import com.weltetia.jdma.widget.BehaviorCoordinatorLayout;
import com.weltetia.jdma.widget.MtaPopUtil;
import com.weltetia.jdma.widget.PopDataManager;
import com.weltetia.jdma.widget.dialog.NetLoadingDialog;
import com.weltetia.jdma.widget.util.CommonUtil;
import com.weltetia.jdma.widget.util.DateUtil;
import com.weltetia.jdma.widget.util.MtaUtil;
import com.weltetia.tracker.EventCollector;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description：展示h5页面
 */
public class MaterialPositionH5Page extends BasePage implements View.OnClickListener {
    private static final String TAG = "JDMA_MaterialPositionH5Page";
    private WebView webView;
    private NetLoadingDialog loadingDialog;
    private ImageView backgroundImg;
    private TextView debugText;
    private RelativeLayout mainLayout;
    private RelativeLayout containerLayout;
    private FrameLayout floorCloseImg;
    private BehaviorCoordinatorLayout behaviorCoordinatorLayout;
    /**
     * Drives the container sheet; bindViews sets it expanded, and its callback closes the page
     * when the sheet is dragged to the collapsed offset.
     */
    private BottomSheetBehavior<View> bottomSheetBehavior;

    /**
     * Listener for the load and finish broadcasts, held so onDestroy can unregister it; it is set
     * to null afterwards so unregistering happens at most once.
     */
    private H5PageReceiver receiver;
    /**
     * Read from the Intent and used only by initDepartment to look up categoryType.
     */
    private PermissionBean permissionBean;
    private List<IndexBean> indexList; // 当前页面状态下的指标
    private String pageId = "";    // 当前页面
    private String pageSpm = "";    // 当前页面spm
    private String startDate = "";  // 起始数据日期
    private String endDate = "";    // 终止数据日期
    private String curDate = "";    // 当前数据日期
    private String categoryKey = "";    // 当前部门标识
    /**
     * Not passed in the Intent; initDepartment derives it from permissionBean by matching
     * categoryKey.
     */
    private String categoryType = "";   // 当前部门类型
    private String eventId = "";

    /**
     * These position fields default to the empty string and are overwritten only by non-null
     * extras, so values absent from the Intent, for example when start got no
     * FlowMapInterfaceBean, reach the debug text and request JSON as empty strings.
     */
    private String finallyViewId = "";//最终的那个view的ID
    private String beanPageId = "";//bean中保存的pageID
    private String positionId = "";//点位ID
    private String materialId = "";//素材ID
    private String viewHolderPos = "";//View位置
    private String materialName= "";//素材名称
    private String floorId= "";  // 楼层id
    private String extFloorId= "";  // 拓展楼层id
    private String yOff = "";//y偏移
    private String drawBubble = "";
    private String hasParentView = "";
    private String search_source = "";//来源标识
    private String spm = "";
    private String spmBizType = "";//spm biztype
    private String spmMaterialName = "";//spm mat
    private String spmFilter = "";//spm filter
    /**
     * When non-empty it replaces spm under the request's single spm key.
     */
    private String clickSpm = "";
    private String clickBiztype = "";
    /**
     * Address the WebView loads once the load broadcast arrives; it is also passed to
     * UniqueIdHelper.prepare and to both timing events.
     */
    private String url = "";
    private String isAb = "";
    /**
     * Name of the JavaScript function called after load; it also selects the h5_page_type label in
     * both timing events.
     */
    private String jsMethod = "";
    /**
     * Extra request keys, copied last into the request JSON, so they overwrite any built-in key of
     * the same name.
     */
    private HashMap<String, String> extMap = null;

    /**
     * Static accessor for the root layout; the delayed dim callback uses it to change the backdrop
     * colour.
     */
    public static RelativeLayout getMainLayout(MaterialPositionH5Page page) {
        return page.mainLayout;
    }

    /**
     * Static accessor used by the sheet callback to toggle interception on the coordinator layout.
     */
    public static BehaviorCoordinatorLayout getBehaviorLayout(MaterialPositionH5Page page) {
        return page.behaviorCoordinatorLayout;
    }

    /**
     * Must run before bindListeners and loadPage, which use the views and the sheet behavior bound
     * here.
     */
    private void bindViews() {
        mainLayout = findViewById(R.id.main_layout);
        debugText = findViewById(R.id.debug_text);
        backgroundImg = findViewById(R.id.background_img);
        behaviorCoordinatorLayout = findViewById(R.id.behavior_coor_layout);

        //自定义高度
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Top margin is 8% of screen height, e.g. a 2000 px screen gives (int) (2000 * 0.08) = 160
        // px above the coordinator layout.
        layoutParams.topMargin = (int) (CommonUtil.getScreenHeight(this) * 0.08);
        // These RelativeLayout params replace whatever the layout XML set, so the coordinator
        // fills its parent below that margin.
        behaviorCoordinatorLayout.setLayoutParams(layoutParams);

        containerLayout = findViewById(R.id.container_layout);

        // containerLayout must sit in a CoordinatorLayout with a BottomSheetBehavior attached, or
        // BottomSheetBehavior.from throws IllegalArgumentException.
        bottomSheetBehavior = BottomSheetBehavior.from(containerLayout);
        // Starts fully open so the H5 content is visible without a drag.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        floorCloseImg = findViewById(R.id.floor_close_img);
        webView = findViewById(R.id.web_view);
    }

    /**
     * 将截止时间加一天
     */
    private void advanceEndDate() {
        // A null or empty end date is left as it is.
        if (TextUtils.isEmpty(endDate)) {
            return;
        }
        try {
            // Parses the string, adds one day and formats it back with DateUtil; the result is
            // what the H5 request gets as end_date. If any step throws, endDate keeps the value
            // read from the Intent.
            endDate = DateUtil.dateToString(DateUtil.getNextDay(DateUtil.getDate(endDate), 1));
        } catch (Exception e) {
            // 防止崩溃,静默处理
        }
    }

    /**
     * Both close targets share onClick; the sheet callback turns a drag to the bottom into an
     * unanimated close.
     */
    private void bindListeners() {
        floorCloseImg.setOnClickListener(this);
        backgroundImg.setOnClickListener(this);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // BottomSheetBehavior reports offset 0 at the collapsed position, between hidden
                // (-1) and expanded (1), so dragging the sheet down to its peek height ends the
                // page through finishPage, without the exit animation.
                if (slideOffset == 0) {
                    finishPage();
                }
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // 展开时不拦截，折叠时拦截
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    getBehaviorLayout(MaterialPositionH5Page.this).setIntercept(false);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    getBehaviorLayout(MaterialPositionH5Page.this).setIntercept(true);
                }
            }
        });
    }

    /**
     * The text is filled only in debug mode or when MtaPopUtil.isTestData is set; otherwise the
     * view keeps its layout visibility.
     */
    private void showDebugInfo() {
        if (ConfigManager.getInstance().isDebugMode() || MtaPopUtil.isTestData) {
            debugText.setVisibility(View.VISIBLE);
            String localFinallyViewId = MaterialPositionH5Page.this.finallyViewId;
            String localBeanPageId = MaterialPositionH5Page.this.beanPageId;
            String localyOff = MaterialPositionH5Page.this.yOff;
            String localDrawBubble = MaterialPositionH5Page.this.drawBubble;
            String localHasParentViewId = MaterialPositionH5Page.this.hasParentView;
            String localFloorId = MaterialPositionH5Page.this.floorId;
            String localExtFloorId = MaterialPositionH5Page.this.extFloorId;
            String localPositionId = MaterialPositionH5Page.this.positionId;
            String localMaterialId = MaterialPositionH5Page.this.materialId;
            String localMaterialName = MaterialPositionH5Page.this.materialName;
            String localViewHolderPos = MaterialPositionH5Page.this.viewHolderPos;
            String localEventId = MaterialPositionH5Page.this.eventId;
            String localwebSource = MaterialPositionH5Page.this.search_source;
            String spm = MaterialPositionH5Page.this.spm;
            String spmBizType = MaterialPositionH5Page.this.spmBizType;
            String spmMaterialName = MaterialPositionH5Page.this.spmMaterialName;
            String spmFilter = MaterialPositionH5Page.this.spmFilter;
            String clickSpm = MaterialPositionH5Page.this.clickSpm;
            String clickBiztype = MaterialPositionH5Page.this.clickBiztype;

            // One line per identifier, so the values read from the Intent can be checked on
            // screen; fields absent from the Intent show as empty.
            String pageText = "(jdtrafficmap__前缀为自动添加)" +
                    "MtaPopUtil注册page_id: " + this.pageId
                    + "   page_spm: " + pageSpm
                    + "\nfinallyId: " + localFinallyViewId
                    + "\neventId: " + localEventId
                    + "\nview绑定的pageId: " + localBeanPageId
                    + "\nfloorId: " + localFloorId
                    + "\nextFloorId: " + localExtFloorId
                    + "\npositionId: " + localPositionId
                    + "\nmaterialId: " + localMaterialId
                    + "\nmaterialName: " + localMaterialName
                    + "\nsearch_source: " + localwebSource
                    + "\nviewHolderPos: " + localViewHolderPos
                    + "\nyOff: " + localyOff
                    + "\nhasParentView: " + localHasParentViewId
                    + "\nisDrawBubble: " + localDrawBubble
                    + "\nspm: " + spm
                    + "\nspmBizType: " + spmBizType
                    + "\nspmMaterialName: " + spmMaterialName
                    + "\nspmFilter: " + spmFilter
                    + "\nclickSpm: " + clickSpm
                    + "\nclickBiztype: " + clickBiztype
                    + "\n";
            debugText.setText(pageText);
        }
    }

    /**
     * Used by the close button, the backdrop tap and the finish_page broadcast; after the base
     * finish it clears the dim and plays the slide-down exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        mainLayout.setBackgroundColor(Color.parseColor("#00000000"));
        overridePendingTransition(R.anim.jdma_activity_enter_down_to_up, R.anim.jdma_activity_exit_up_to_down);
    }

    /**
     * Closes with no transition and without resetting the background; the sheet callback calls it
     * once the sheet has been dragged down.
     */
    public void finishPage() {
        super.finish();
        // Zero resource ids turn off both the enter and the exit animation for this close.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean isUseOverridePending() {
        return true;
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so the 10 s timer,
     * onPageFinished and onDestroy can all call it.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismissDialog();
            } catch (Exception e) {
                // 防止异常
            }
        }
    }

    /**
     * Set on the first call of reportEvaluateJs, so the timing event and the JavaScript call
     * happen only once per Activity, even when onPageFinished fires more than once, e.g. after a
     * redirect or reload.
     */
    private boolean jsEvaluateSent = false;

    /**
     * Sends the evaluate timing event, shows the WebView and calls the H5 function named by
     * jsMethod with the request parameters.
     */
    private void reportEvaluateJs() {
        if (jsEvaluateSent) {
            return;
        }
        jsEvaluateSent = true;
        try {
            DragonBean dragonBean = new DragonBean();
            dragonBean.event_id = "flowMap_h5_evaluate_js_time";
            // The page-id prefix is stripped before reporting; a null pageId leaves page_id unset.
            if (pageId != null) {
                dragonBean.page_id = pageId.replace("jdtrafficmap__", "");
            }
            dragonBean.url = url;
            // Maps jsMethod to a label: flowMapPageModalBridge gives page,
            // flowMapAnalysisModalBridge gives path, and anything else, null included, gives data.
            dragonBean.h5_page_type = "flowMapPageModalBridge".equals(jsMethod) ? "page" : ("flowMapAnalysisModalBridge".equals(jsMethod) ? "path" : "data");
            // last_time is the moment stored by reportLoadUrl, so this event spans the time from
            // URL load to page finish.
            dragonBean.last_time = String.valueOf(DragonUtil.h5LoadUrlTime);
            dragonBean.cur_time = String.valueOf(System.currentTimeMillis());
            DragonUtil.sendDragonData(dragonBean);
        } catch (Exception e) {

        }
        // Outside both try blocks, so the WebView is shown even when reporting or building the
        // request fails.
        webView.setVisibility(View.VISIBLE);
        try {
            JSONObject requestJson = PopDataManager.getBaseRequestJSONObject();
            // The base fields request_id and timestamp are dropped; the H5 page gets the rest of
            // the base object plus the keys set below.
            requestJson.remove("request_id");
            requestJson.remove("timestamp");
            requestJson.put("color", "#f5f6fa");
            requestJson.put("cur_aspect", this.pageId);
            requestJson.put("page_spm", this.pageSpm);
            requestJson.put("cur_date", this.curDate);
            requestJson.put("start_date", this.startDate);
            requestJson.put("end_date", this.endDate);
            // index_list is left out entirely when the list is null or empty, not sent as an empty
            // array.
            if (this.indexList != null && this.indexList.size() != 0) {
                JSONArray jsonArray = new JSONArray();
                for (IndexBean indexBean : this.indexList) {
                    JSONObject indexJson = new JSONObject();
                    indexJson.put("key", indexBean.getKey());
                    indexJson.put("name", indexBean.getName());
                    indexJson.put("select", indexBean.getSelect());
                    jsonArray.put(indexJson);
                }
                requestJson.put("index_list", jsonArray);
            }
            requestJson.put("category_key", this.categoryKey);
            requestJson.put("category_type", this.categoryType);
            if (MtaPopUtil.sPermissionBean != null && !TextUtils.isEmpty(MtaPopUtil.sPermissionBean.getAccessToken())) {
                requestJson.put("access_token", MtaPopUtil.sPermissionBean.getAccessToken());
            }

            // Starts from MtaPopUtil.sFlowMapA2 and is replaced when the common info object
            // exists; ma_lang is set only in that case too.
            String cookie = "wskey=" + MtaPopUtil.sFlowMapA2;
            if (JDMAImpl.sMaInitCommonInfo != null) {
                cookie = "wskey=" + JDMAImpl.sMaInitCommonInfo.getA2();
                requestJson.put("ma_lang", JDMAImpl.sMaInitCommonInfo.getLang());
            }
            requestJson.put("Cookie", cookie);
            String currFloorId = this.floorId;
            String nextFloorId = this.extFloorId;
            // Joins the two floor ids with an asterisk, e.g. floorId 12 and extFloorId 7 give
            // 12*7; with no extended id the floor id is sent alone.
            if (!TextUtils.isEmpty(nextFloorId)) {
                currFloorId = currFloorId + "*" + nextFloorId;
            }

            requestJson.put("traffic_floor_id", currFloorId);
            requestJson.put("traffic_position_id", this.positionId);
            requestJson.put("traffic_material_name", this.materialName);
            requestJson.put("is_beta", JDMaInterface.getFlowMapBeta());
            requestJson.put("is_debug", MtaPopUtil.isTestData ? "1" : "0");
            requestJson.put("traffic_event_id", this.eventId);
            requestJson.put("traffic_search_source", this.search_source);
            if (JDMAImpl.sMaInitCommonInfo != null) {
                requestJson.put("jd_app_version", JDMAImpl.sMaInitCommonInfo.appv);
            }
            requestJson.put("area_code", CommonParams.REGIONC0);
            requestJson.put("ma_area_code", CommonParams.REGIONC1);
            if (JDMAImpl.sMaInitCommonInfo != null) {
                requestJson.put("application_id", JDMAImpl.sMaInitCommonInfo.app_id);
                requestJson.put("app_key", JDMAImpl.sMaInitCommonInfo.appKey);
            }
            String spm = this.spm;
            if (!TextUtils.isEmpty(this.clickSpm)) {
                spm = this.clickSpm;
            }
            requestJson.put("spm", spm);
            requestJson.put("spm_biz_type", this.spmBizType);
            requestJson.put("spm_matname", this.spmMaterialName);
            requestJson.put("spm_filter", this.spmFilter);
            requestJson.put("uniq_id", UniqueIdHelper.getInstance().getUniqueId());
            requestJson.put("is_ab", this.isAb);
            requestJson.put("isSpmMode", MtaPopUtil.isSpmMode ? "1" : "0");

            // Entries with an empty key or value are skipped, and an entry that throws is dropped
            // without stopping the others.
            if (extMap != null && extMap.size() != 0) {
                for (Map.Entry<String, String> item : extMap.entrySet()) {
                    try {
                        String key = item.getKey();
                        String value = item.getValue();
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            requestJson.put(key, value);
                        }
                    } catch (Throwable throwable) {

                    }
                }
            }
            String jsFunctionName = jsMethod;
            // 参数作为转义后的js字符串传入
            webView.evaluateJavascript(jsFunctionName + "(" + JSONObject.quote(requestJson.toString()) + ")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    LogUtil.e(TAG, "onReceiveValue: " + value);
                }
            });
        } catch (Throwable e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Reports the click to EventCollector before handling it.
        EventCollector.onViewPreClickedStatic(v);
        // Both targets send the same close event and then run the animated finish; the try keeps a
        // reporting failure, including one from a null pageId, from blocking the close.
        if (v.getId() == R.id.floor_close_img) {
            try {
                MtaUtil.sendClickCloseDataDialog(this, pageId.replace("jdtrafficmap__", ""));
            } catch (Throwable throwable) {

            }
            finish();
        } else if (v.getId() == R.id.background_img) {
            try {
                MtaUtil.sendClickCloseDataDialog(this, pageId.replace("jdtrafficmap__", ""));
            } catch (Throwable throwable) {

            }
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Data is read before the views are built because initView and loadPage use url and the
        // position fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdma_window_floor_source_h5_layout);
        initData();
        initView();
        // Clears MtaPopUtil.isJumping half a second after creation; onDestroy also clears it,
        // which covers a page closed within that window.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                MtaPopUtil.isJumping = false;
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.w(TAG, "onDestroy");
        // Sets the shared MtaPopUtil flags that other code reads after this page closes.
        MtaPopUtil.needOnResume = true;
        MtaPopUtil.needOnStop = true;
        MtaPopUtil.isJumping = false;
        // Unregistered here because the receiver is an inner class that holds this Activity.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        dismissLoading();
        if (webView != null) {
            // The name matches the bridge added in loadPage; it is removed before destroy so the
            // page can no longer reach the Java object.
            webView.removeJavascriptInterface("AppJavaScriptProxy");
            webView.destroy();
        }
    }

    /**
     * Called from the load broadcast; it records the load time that reportEvaluateJs later uses as
     * its start.
     */
    private void reportLoadUrl() {
        try {
            DragonBean dragonBean = new DragonBean();
            dragonBean.event_id = "flowMap_h5_load_url_time";
            if (pageId != null) {
                dragonBean.page_id = pageId.replace("jdtrafficmap__", "");
            }
            dragonBean.url = url;
            dragonBean.h5_page_type = "flowMapPageModalBridge".equals(jsMethod) ? "page" : ("flowMapAnalysisModalBridge".equals(jsMethod) ? "path" : "data");
            // last_time is DragonUtil.clickTime; h5LoadUrlTime is set to now, serving as this
            // event's cur_time and as the start for the evaluate event.
            dragonBean.last_time = String.valueOf(DragonUtil.clickTime);
            DragonUtil.h5LoadUrlTime = System.currentTimeMillis();
            dragonBean.cur_time = String.valueOf(DragonUtil.h5LoadUrlTime);
            DragonUtil.sendDragonData(dragonBean);
        } catch (Exception e) {
        }
        // Outside the try, so the page loads even when the timing event fails.
        webView.loadUrl(url);
    }

    /**
     * 得到intent数据
     */
    private void getIntentData() {
        // Without an Intent every field keeps its default.
        if (getIntent() == null) {
            return;
        }
        // Page-level extras are assigned as read, so a missing one sets its field to null instead
        // of the empty default.
        pageId = getIntent().getStringExtra("jdma_page_id");
        pageSpm = getIntent().getStringExtra("jdma_page_spm");
        categoryKey = getIntent().getStringExtra("jdma_select_department_key");
        // indexList comes from support_index_list, which start fills with supportIndexList; the
        // cast is unchecked.
        indexList = (List<IndexBean>) getIntent().getSerializableExtra("support_index_list");
        startDate = getIntent().getStringExtra("jdma_start_data_string");
        endDate = getIntent().getStringExtra("jdma_end_data_string");
        curDate = getIntent().getStringExtra("jdma_select_data_string");
        permissionBean = (PermissionBean) getIntent().getSerializableExtra("jdma_permission_bean");
        url = getIntent().getStringExtra("jdma_h5_url");
        isAb = getIntent().getStringExtra("jdma_is_ab");
        jsMethod = getIntent().getStringExtra("jdma_h5_js_method");
        extMap = (HashMap<String, String>) getIntent().getSerializableExtra("jdma_h5_ext_map");

        // Position extras overwrite their fields only when present and keep the empty default
        // otherwise.
        if (getIntent().getStringExtra("position_id") != null) {
            positionId = getIntent().getStringExtra("position_id");
        }
        if (getIntent().getStringExtra("floor_id") != null) {
            this.floorId = getIntent().getStringExtra("floor_id");
        }
        if (getIntent().getStringExtra("ext_floor_id") != null) {
            this.extFloorId = getIntent().getStringExtra("ext_floor_id");
        }
        if (getIntent().getStringExtra("material_id") != null) {
            materialId = getIntent().getStringExtra("material_id");
        }
        if (getIntent().getStringExtra("material_name") != null) {
            materialName = getIntent().getStringExtra("material_name");
        }
        if (getIntent().getStringExtra("viewholder_pos") != null) {
            viewHolderPos = getIntent().getStringExtra("viewholder_pos");
        }
        if (getIntent().getStringExtra("finally_view_id") != null) {
            finallyViewId = getIntent().getStringExtra("finally_view_id");
        }
        if (getIntent().getStringExtra("bean_page_id") != null) {
            beanPageId = getIntent().getStringExtra("bean_page_id");
        }
        if (getIntent().getStringExtra("bean_y_off") != null) {
            yOff = getIntent().getStringExtra("bean_y_off");
        }
        if (getIntent().getStringExtra("bean_is_draw") != null) {
            drawBubble = getIntent().getStringExtra("bean_is_draw");
        }
        if (getIntent().getStringExtra("bean_has_parent_view") != null) {
            hasParentView = getIntent().getStringExtra("bean_has_parent_view");
        }
        if(getIntent().getStringExtra("bean_event_id") != null){
            eventId = getIntent().getStringExtra("bean_event_id");
        }
        if(getIntent().getStringExtra("search_source") != null){
            search_source = getIntent().getStringExtra("search_source");
        }
        if(getIntent().getStringExtra("spm") != null){
            spm = getIntent().getStringExtra("spm");
        }
        if(getIntent().getStringExtra("spm_biz_type") != null){
            spmBizType = getIntent().getStringExtra("spm_biz_type");
        }
        if(getIntent().getStringExtra("spm_material_name") != null){
            spmMaterialName = getIntent().getStringExtra("spm_material_name");
        }
        if(getIntent().getStringExtra("spm_filter") != null){
            spmFilter = getIntent().getStringExtra("spm_filter");
        }
        if(getIntent().getStringExtra("click_spm") != null){
            clickSpm = getIntent().getStringExtra("click_spm");
        }
        if(getIntent().getStringExtra("click_biz_type") != null){
            clickBiztype = getIntent().getStringExtra("click_biz_type");
        }
    }

    /**
     * Prepares the WebView but loads nothing; loading starts in reportLoadUrl when the load
     * broadcast arrives.
     */
    private void loadPage() {
        if (webView == null) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.showDialog();
        }
        //10s后强制关闭加载框
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        }, 10 * 1000);
        // InteractionModule applies its WebView setup before the bridge and the client are
        // attached.
        InteractionModule.setupWebView(webView);
        NetworkParamsBridge networkParamsInterface = new NetworkParamsBridge(this, webView, mainLayout);
        // Exposes a NetworkParamsBridge, built with this Activity, the WebView and the root
        // layout, under the name AppJavaScriptProxy, which onDestroy removes.
        webView.addJavascriptInterface(networkParamsInterface, "AppJavaScriptProxy");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Each finished load calls reportEvaluateJs, which acts only on the first, and
                // hides the loading dialog.
                super.onPageFinished(view, url);
                reportEvaluateJs();
                dismissLoading();
            }
        });
        // Prepares UniqueIdHelper with the same url; reportEvaluateJs later reads its unique id
        // for uniq_id.
        UniqueIdHelper.getInstance().prepare(url);
    }

    private void initData() {
        // Order matters: initDepartment needs categoryKey and permissionBean, and advanceEndDate
        // needs endDate. The receiver is registered last; its callbacks run on the main thread, so
        // none can run before onCreate has bound the views.
        getIntentData();
        initDepartment();
        advanceEndDate();
        registerReceiver();
    }

    /**
     * 当前部门信息
     */
    private void initDepartment() {
        // Runs only when a key and the full department list exist; otherwise categoryType stays
        // empty.
        if (!TextUtils.isEmpty(categoryKey) && this.permissionBean != null
                && this.permissionBean.getDepartmentBean() != null && this.permissionBean.getDepartmentBean().getDepartmentItemList() != null) {
            for (DepartmentItemBean itemBean : this.permissionBean.getDepartmentBean().getDepartmentItemList()) {
                // There is no break, so when several items match, the type of the last one wins.
                if (itemBean != null && categoryKey.equals((itemBean.getCategoryKey()))) {
                    this.categoryType = itemBean.getCategoryType();
                }
            }
        }
    }

    private void initView() {
        // Created before loadPage, which shows it.
        loadingDialog = new NetLoadingDialog(this, R.style.loading_dialog, "");
        bindViews();
        bindListeners();
        showDebugInfo();
        loadPage();
        // 延时将背景色变暗
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Dims the backdrop to black at alpha 0xB3, i.e. 179 of 255 or about 70%, 300 ms
                // after the views are set up; finish resets it to fully transparent.
                getMainLayout(MaterialPositionH5Page.this).setBackgroundColor(Color.parseColor("#B3000000"));
            }
        }, 300);
    }

    /**
     * @描述：加载h5及关闭页面的广播接收器
     */
    public class H5PageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored, and so is any action other than the two
            // registered ones.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "jdma_action_load_h5":
                    // Starts the actual URL load and its timing event.
                    reportLoadUrl();
                    break;
                case "finish_page":
                    // Uses the animated finish, as the close button does.
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The lint suppression covers the plain registerReceiver call below, which passes no exported
     * flag; from API 34 on, registration goes through ReceiverRegistrar.registerActivityReceiver
     * instead.
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    private void registerReceiver() {
        receiver = new H5PageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("jdma_action_load_h5");
        filter.addAction("finish_page");
        if (Build.VERSION.SDK_INT >= 34) {
            ReceiverRegistrar.registerActivityReceiver(this, receiver, filter);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * @param pageId         当前页面
     * @param pageSpm        当前页面spm
     * @param indexList      当前页面状态下的指标
     * @param startDate      起始数据日期
     * @param endDate        终止数据日期
     * @param curDateTxt     当前数据日期
     * @param categoryKey    当前部门标识
     * @param permissionBean 权限bean
     * @描述：打开该活动页面
     */

    public static void start(Activity activity, String pageId, String pageSpm, List<IndexBean> indexList, String startDate, String endDate,
                             String curDateTxt, String categoryKey, PermissionBean permissionBean,
                             FlowMapInterfaceBean mapInterfaceBean, String h5MatId, List<IndexBean> supportIndexList, String url, String isABTest, String jsMethod, HashMap<String, String> extMap) {
        // Returns without launching when activity is null.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MaterialPositionH5Page.class);
        intent.putExtra("jdma_page_id", pageId);
        intent.putExtra("jdma_page_spm", pageSpm);
        intent.putExtra("jdma_select_department_key", categoryKey);
        intent.putExtra("jdma_select_index_bean_list", (Serializable) indexList);
        // supportIndexList is the list that getIntentData reads back and that becomes index_list
        // in the H5 request.
        intent.putExtra("support_index_list", (Serializable) supportIndexList);
        intent.putExtra("jdma_start_data_string", startDate);
        intent.putExtra("jdma_end_data_string", endDate);
        intent.putExtra("jdma_select_data_string", curDateTxt);
        intent.putExtra("jdma_h5_url", url);
        intent.putExtra("jdma_is_ab", isABTest);
        intent.putExtra("jdma_h5_js_method", jsMethod);
        intent.putExtra("jdma_h5_ext_map", extMap);


        // Without a FlowMapInterfaceBean none of these extras are set and the page keeps empty
        // position fields. Values are joined with "" so numbers and booleans travel as strings,
        // e.g. isDrawBubble true becomes "true", and a null getter result becomes the text "null".
        if (mapInterfaceBean != null) {
            intent.putExtra("finally_view_id", h5MatId);
            intent.putExtra("bean_page_id", mapInterfaceBean.getPageId());
            intent.putExtra("floor_id", mapInterfaceBean.getFloorId());
            intent.putExtra("ext_floor_id", mapInterfaceBean.getExtFloorId());
            intent.putExtra("position_id", mapInterfaceBean.getPositionId());
            intent.putExtra("material_id", mapInterfaceBean.getMaterialId());
            intent.putExtra("material_name", mapInterfaceBean.getMaterialName());
            intent.putExtra("viewholder_pos", "" + mapInterfaceBean.getViewHolderPos());
            intent.putExtra("bean_y_off", "" + mapInterfaceBean.getYOff());
            intent.putExtra("bean_is_draw", "" + mapInterfaceBean.isDrawBubble());
            // Only whether a parent view exists is sent, as "true" or "false".
            intent.putExtra("bean_has_parent_view", "" + (mapInterfaceBean.getParentView() != null));
            intent.putExtra("bean_event_id", "" + mapInterfaceBean.getEventId());
            intent.putExtra("search_source", "" + mapInterfaceBean.getSearch_source());

            intent.putExtra("spm", "" + mapInterfaceBean.getSpm());
            intent.putExtra("spm_biz_type", "" + mapInterfaceBean.getBizType());
            intent.putExtra("spm_material_name", "" + mapInterfaceBean.getSpmMaterialName());
            intent.putExtra("spm_filter", "" + mapInterfaceBean.getSpmFilter());
            intent.putExtra("click_spm", "" + mapInterfaceBean.getClickSpm());
            intent.putExtra("click_biz_type", "" + mapInterfaceBean.getClickBiztype());
        }

        intent.putExtra("jdma_permission_bean", permissionBean);
        activity.startActivity(intent);
    }

}
