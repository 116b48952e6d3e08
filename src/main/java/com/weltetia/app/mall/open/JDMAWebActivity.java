/*
 * Shows an H5 page inside a bottom-sheet activity that is launched with many intent extras
 * describing a traffic-map context. onCreate copies those extras into public string fields, then
 * builds the window and bottom sheet and attaches a CommonMFragment that holds the web view.
 * onStart overlays a watermark, and onResume calls initWebView, which registers a
 * FlowMapWebDelegate on the web view. sendBaseRequest turns the stored fields into one JSON
 * payload and passes it to the JavaScript function named by h5JsMethod. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, reloads the page or closes the activity.
 */
package com.weltetia.app.mall.open;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.d;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.utils.StatisticsReportUtil;
import com.weltetia.common.web.ui.CommonMFragment;
import com.weltetia.common.web.ui.FollowMFragment;
import com.weltetia.jdma.JDMaInterface;
import com.weltetia.jdma.R;
import com.weltetia.jdma.bean.widget.DepartmentItemBean;
import com.weltetia.jdma.bean.widget.PermissionBean;
import com.weltetia.jdma.bean.widget.bubble.IndexBean;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.iml.JDMAImpl;
import com.weltetia.jdma.widget.BehaviorCoordinatorLayout;
import com.weltetia.jdma.widget.MtaPopUtil;
import com.weltetia.jdma.widget.PopDataManager;
import com.weltetia.jdma.widget.dialog.NetLoadingDialog;
import com.weltetia.jdma.widget.util.CommonUtil;
import com.weltetia.jdma.widget.util.DateUtil;
import com.weltetia.jdma.widget.util.MtaUtil;
import com.weltetia.tracker.EventCollector;

import app.cashier.ActionTask;
import app.nornenix.ui.BottomSheetStateListener;
import flowmap.FlowMapWebDelegate;
import com.weltetia.jdma.web.InteractionModule;
import app.nornenix.ui.OverlayColorTask;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that the close frame and the background image share one onClick
 * handler. Either click reports a close event and then finishes.
 */
public class JDMAWebActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "JDMAWebActivity";

    /**
     * Set in onCreate. createFragment and the fragment lookup by the tag "TAG_CommonMFragment"
     * both depend on it.
     */
    public FragmentManager fragmentManager;
    /**
     * Either a fragment found by tag after recreation or a new one from createFragment.
     * initWebView, sendBaseRequest and the receiver all reach the web view through it.
     */
    public CommonMFragment commonFragment;

    /**
     * Stays null until the first onStart inflates it. Because it is kept afterwards, the overlay
     * is added to the content only once per activity instance.
     */
    public View waterMarkView;

    public RelativeLayout mainLayout;

    public BehaviorCoordinatorLayout behaviorLayout;
    public TextView debugText;
    public ImageView backgroundImg;
    public FrameLayout closeImg;

    /**
     * Taken from container_layout in onCreate and forced to the expanded state. A
     * BottomSheetStateListener receives its state changes.
     */
    public BottomSheetBehavior bottomSheetBehavior;

    /**
     * Guards sendBaseRequest so the payload goes to the page only once. It is reset to false when
     * building or sending fails, which allows a later retry.
     */
    public boolean requestSent = false;

    /**
     * Set only after the web view exists and the delegate is being registered, so initWebView runs
     * its body at most once even though onResume calls it every time.
     */
    private boolean webViewInited = false;

    //页面来源的id
    public String pageId = "";
    //页面来源的spm
    public String pageSpm = "";
    /**
     * The start and end dates, like pageId, pageSpm, categoryKey and curDate, are assigned without
     * a null check and can become null if the extra is missing.
     */
    public String startDate = "";
    public String endDate = "";
    public String curDate = "";
    /**
     * Matched against the department list of permissionBean in onCreate to find categoryType. Both
     * values are sent to the page.
     */
    public String categoryKey = "";
    public String categoryType = "";
    public String eventId = "";
    public String finallyViewId = "";
    public String boundPageId = "";
    public String hasParentView = "";
    public String yOffset = "";
    public String isDrawBubble = "";

    /**
     * This field and the following fields up to clickBizType keep their empty default when the
     * matching extra is absent, because each assignment is guarded by a null check.
     */
    public String floorId = "";
    public String extFloorId = "";
    public String positionId = "";
    public String materialId = "";
    public String materialName = "";
    public String viewHolderPos = "";
    public String searchSource = "";

    /**
     * Sent as "spm" only when clickSpm is empty; otherwise clickSpm takes its place.
     */
    public String spm = "";
    public String spmBizType = "";
    public String spmMaterialName = "";

    public String spmFilter = "";
    public String clickSpm = "";
    public String clickBizType = "";
    public String h5Url = "";
    public NetLoadingDialog loadingDialog;
    /**
     * Raw list from the "support_index_list" extra. sendBaseRequest casts each element to
     * IndexBean, and a wrong element type is caught there as a send failure.
     */
    public List supportIndexList;
    public PermissionBean permissionBean;
    public H5PageReceiver h5PageReceiver;

    public String isAb = "";
    /**
     * Name of the JavaScript function that sendBaseRequest calls with the JSON payload as its
     * single string argument.
     */
    public String h5JsMethod = "";
    /**
     * Extra key/value pairs merged into the payload last, so they can overwrite earlier keys. Only
     * entries whose key and value are both non-empty Strings are copied.
     */
    public HashMap h5ExtMap = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Applies the enter animation right after super.onCreate so the sheet slides in when the
        // activity opens.
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.jdma_activity_enter_down_to_up, R.anim.jdma_activity_exit_up_to_down);
        
        // Lays the content out edge to edge behind a transparent status bar. Light status bar
        // icons are requested when an insets controller is available.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        WindowInsetsControllerCompat windowInsetsController = ViewCompat.getWindowInsetsController(getWindow().getDecorView());
        if (windowInsetsController != null) {
            windowInsetsController.setAppearanceLightStatusBars(true);
        }
        setContentView(com.weltetia.app.mall.bundle.jdmabridge.R.layout.jdma_flowmap_webview);
        if (getIntent() != null) {
            pageId = getIntent().getStringExtra("jdma_page_id");
            pageSpm = getIntent().getStringExtra("jdma_page_spm");
            categoryKey = getIntent().getStringExtra("jdma_select_department_key");
            // A ClassCastException here would come from an extra of the wrong type. It is not
            // caught, unlike the later parsing steps.
            supportIndexList = (List) getIntent().getSerializableExtra("support_index_list");
            startDate = getIntent().getStringExtra("jdma_start_data_string");
            endDate = getIntent().getStringExtra("jdma_end_data_string");
            curDate = getIntent().getStringExtra("jdma_select_data_string");
            permissionBean = (PermissionBean) getIntent().getSerializableExtra("jdma_permission_bean");
            h5Url = getIntent().getStringExtra("jdma_h5_url");
            isAb = getIntent().getStringExtra("jdma_is_ab");
            h5JsMethod = getIntent().getStringExtra("jdma_h5_js_method");
            h5ExtMap = (HashMap) getIntent().getSerializableExtra("jdma_h5_ext_map");
            // The repeated null checks keep each field's default empty string instead of
            // overwriting it with null.
            if (getIntent().getStringExtra("position_id") != null) {
                positionId = getIntent().getStringExtra("position_id");
            }
            if (getIntent().getStringExtra("floor_id") != null) {
                floorId = getIntent().getStringExtra("floor_id");
            }
            if (getIntent().getStringExtra("ext_floor_id") != null) {
                extFloorId = getIntent().getStringExtra("ext_floor_id");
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
                boundPageId = getIntent().getStringExtra("bean_page_id");
            }
            if (getIntent().getStringExtra("bean_y_off") != null) {
                yOffset = getIntent().getStringExtra("bean_y_off");
            }
            if (getIntent().getStringExtra("bean_is_draw") != null) {
                isDrawBubble = getIntent().getStringExtra("bean_is_draw");
            }
            if (getIntent().getStringExtra("bean_has_parent_view") != null) {
                hasParentView = getIntent().getStringExtra("bean_has_parent_view");
            }
            if (getIntent().getStringExtra("bean_event_id") != null) {
                eventId = getIntent().getStringExtra("bean_event_id");
            }
            if (getIntent().getStringExtra("search_source") != null) {
                searchSource = getIntent().getStringExtra("search_source");
            }
            if (getIntent().getStringExtra("spm") != null) {
                spm = getIntent().getStringExtra("spm");
            }
            if (getIntent().getStringExtra("spm_biz_type") != null) {
                spmBizType = getIntent().getStringExtra("spm_biz_type");
            }
            if (getIntent().getStringExtra("spm_material_name") != null) {
                spmMaterialName = getIntent().getStringExtra("spm_material_name");
            }
            if (getIntent().getStringExtra("spm_filter") != null) {
                spmFilter = getIntent().getStringExtra("spm_filter");
            }
            if (getIntent().getStringExtra("click_spm") != null) {
                clickSpm = getIntent().getStringExtra("click_spm");
            }
            if (getIntent().getStringExtra("click_biz_type") != null) {
                clickBizType = getIntent().getStringExtra("click_biz_type");
            }
        }
        // Looks for the department whose key equals categoryKey and takes its type. There is no
        // break, so when keys repeat the last matching item wins; with no match categoryType stays
        // empty.
        if (!TextUtils.isEmpty(categoryKey) && permissionBean != null && permissionBean.getDepartmentBean() != null && permissionBean.getDepartmentBean().getDepartmentItemList() != null) {
            for (DepartmentItemBean departmentItemBean : permissionBean.getDepartmentBean().getDepartmentItemList()) {
                if (departmentItemBean != null && categoryKey.equals(departmentItemBean.getCategoryKey())) {
                    categoryType = departmentItemBean.getCategoryType();
                }
            }
        }
        // Moves endDate one day forward through DateUtil before it is sent. If parsing or
        // formatting throws, endDate keeps its original text.
        if (!TextUtils.isEmpty(endDate)) {
            try {
                Date defEndDate = DateUtil.getDate(endDate);
                Date aftDate = DateUtil.getNextDay(defEndDate, 1);
                endDate = DateUtil.dateToString(aftDate);
            } catch (Exception ignored) {
            }
        }
        // Listens for "jdma_action_load_h5" and "finish_page". It is unregistered in onDestroy, so
        // the receiver lives exactly as long as the activity.
        h5PageReceiver = new H5PageReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jdma_action_load_h5");
        intentFilter.addAction("finish_page");
        // From Android 14 on, registration goes through d.g instead of the plain registerReceiver
        // call used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            d.g(this, h5PageReceiver, intentFilter);
        } else {
            registerReceiver(h5PageReceiver, intentFilter);
        }
        // 初始化Dialog
        loadingDialog = new NetLoadingDialog(this, R.style.loading_dialog, "");

        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        debugText = findViewById(R.id.debug_text);
        backgroundImg = (ImageView) findViewById(R.id.background_img);
        behaviorLayout = findViewById(R.id.behavior_coor_layout);
        // Gives the sheet's coordinator layout a top margin of 8% of the screen height, leaving a
        // strip of background visible. For example, a 2000 px screen gives (int)(2000 * 0.08) =
        // 160 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = (int) (CommonUtil.getScreenHeight(this) * 0.08);
        behaviorLayout.setLayoutParams(layoutParams);
        RelativeLayout containerLayout = (RelativeLayout) findViewById(R.id.container_layout);
        bottomSheetBehavior = BottomSheetBehavior.from(containerLayout);
        // The sheet opens fully expanded. Later state changes go to BottomSheetStateListener,
        // which receives this activity.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        closeImg = (FrameLayout) findViewById(R.id.floor_close_img);
        closeImg.setOnClickListener(this);
        // Clicks on the background image outside the sheet are handled in onClick like the close
        // button.
        backgroundImg.setOnClickListener(this);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetStateListener(this));
        // The debug text panel listing every launch parameter is shown only in debug builds or
        // when MtaPopUtil test data is on.
        if (LogUtil.isDebug() || MtaPopUtil.isTestData) {
            debugText.setVisibility(View.VISIBLE);
            String logText = "(jdtrafficmap__前缀为自动添加)MtaPopUtil注册" +
                    "page_id: " + pageId +
                    "   page_spm: " + pageSpm +
                    "\nfinallyId: " + finallyViewId +
                    "\neventId: " + eventId +
                    "\nview绑定的pageId: " + boundPageId +
                    "\nfloorId: " + floorId +
                    "\nextFloorId: " + extFloorId +
                    "\npositionId: " + positionId +
                    "\nmaterialId: " + materialId +
                    "\nmaterialName: " + materialName +
                    "\nsearch_source: " + searchSource +
                    "\nviewHolderPos: " + viewHolderPos +
                    "\nyOff: " + yOffset +
                    "\nhasParentView: " + hasParentView +
                    "\nisDrawBubble: " + isDrawBubble +
                    "\nspm: " + spm +
                    "\nspmBizType: " + spmBizType +
                    "\nspmMaterialName: " + spmMaterialName +
                    "\nspmFilter: " + spmFilter +
                    "\nclickSpm: " + clickSpm +
                    "\nclickBiztype: " + clickBizType +
                    "\n";
            debugText.setText(logText);
        }
        // OverlayColorTask runs 300 ms after creation, and PageReportTask runs 500 ms after
        // creation, after setPageId has named the page.
        new Handler(Looper.getMainLooper()).postDelayed(new OverlayColorTask(this), 300);
        setPageId("JDMAWebActivity");
        new Handler(Looper.getMainLooper()).postDelayed(new PageReportTask(), 500);

        fragmentManager = getSupportFragmentManager();
        // The web fragment is attached only when the layout has a root_webview_layout container.
        if (findViewById(com.weltetia.app.mall.bundle.jdmabridge.R.id.root_webview_layout) != null) {
            // After recreation the fragment manager may already hold the fragment under this tag.
            // It is reused with fresh arguments instead of adding a second instance.
            Fragment f = fragmentManager.findFragmentByTag("TAG_CommonMFragment");
            if (f != null && f instanceof CommonMFragment) {
                Bundle bundle = new Bundle();
                // Both branches give the fragment "notInitNavi" set to true and the activity's
                // h5Url as "url".
                bundle.putBoolean("notInitNavi", true);
                bundle.putString("url", h5Url);
                f.setArguments(bundle);
                commonFragment = (CommonMFragment) f;
            } else {
                commonFragment = createFragment();
                // Sets "canUseDarkMode" on the activity intent only when a new fragment is
                // created. A reused fragment does not get this step.
                getIntent().putExtra("canUseDarkMode", true);
                Bundle bundle = new Bundle();
                bundle.putBoolean("notInitNavi", true);
                bundle.putString("url", h5Url);
                commonFragment.setArguments(bundle);
            }
            // Adds the fragment only if it is not already attached. commitAllowingStateLoss avoids
            // an exception when state has already been saved.
            if (!commonFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().add(com.weltetia.app.mall.bundle.jdmabridge.R.id.root_webview_layout, commonFragment, "TAG_CommonMFragment").commitAllowingStateLoss();
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (waterMarkView == null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            LayoutInflater inflater = LayoutInflater.from(this);
            waterMarkView = inflater.inflate(R.layout.jdma_water_marker, null);
            // Makes the inflated overlay's own main_layout transparent so that only the text views
            // show over the page.
            View mainRoot = waterMarkView.findViewById(R.id.main_layout);
            mainRoot.setBackgroundColor(getResources().getColor(R.color.jdma_transparent));
            // The watermark text is the permission pin followed by a message resource. If
            // MtaPopUtil.sPermissionBean is null, the exception is swallowed and the labels stay
            // empty.
            String pin = "";
            try {
                pin = MtaPopUtil.sPermissionBean.getPin() + "\n" + this.getString(R.string.jdma_water_marker_msg);
            } catch (Exception e) {
            }
            TextView watermarkPin00 = waterMarkView.findViewById(R.id.text_00);
            watermarkPin00.setText(pin);
            watermarkPin00.setTextColor(getResources().getColor(R.color.jdma_water_color_3));
            TextView watermarkPin02 = waterMarkView.findViewById(R.id.text_02);
            watermarkPin02.setText(pin);
            watermarkPin02.setTextColor(getResources().getColor(R.color.jdma_water_color_3));
            TextView watermarkPin40 = waterMarkView.findViewById(R.id.text_40);
            watermarkPin40.setText(pin);
            watermarkPin40.setTextColor(getResources().getColor(R.color.jdma_water_color_3));
            TextView watermarkPin42 = waterMarkView.findViewById(R.id.text_42);
            watermarkPin42.setText(pin);
            watermarkPin42.setTextColor(getResources().getColor(R.color.jdma_water_color_3));
            // Adds the overlay as a second full-size content view, on top of the layout set in
            // onCreate.
            addContentView(waterMarkView, layoutParams);
        }
    }

    /**
     * 基础请求信息 给前端
     */
    public final void sendBaseRequest() {
        // Returns at once after a successful send. requestSent is set before any work, so a second
        // call during this one also returns early.
        if (requestSent) {
            return;
        }
        requestSent = true;
        try {
            JSONObject jsonObject = PopDataManager.getBaseRequestJSONObject();
            // Starts from the shared base request but drops request_id and timestamp before adding
            // this page's fields.
            jsonObject.remove("request_id");
            jsonObject.remove("timestamp");
            jsonObject.put("color", "#f5f6fa");
            jsonObject.put("cur_aspect", pageId);
            jsonObject.put("page_spm", pageSpm);
            jsonObject.put("cur_date", curDate);
            jsonObject.put("start_date", startDate);
            jsonObject.put("end_date", endDate);
            // Adds index_list only when the list is non-empty. Each IndexBean becomes an object
            // with key, name and select.
            if (supportIndexList != null && supportIndexList.size() != 0) {
                JSONArray jsonArray = new JSONArray();
                for (IndexBean indexBean : (List<IndexBean>) supportIndexList) {
                    JSONObject indexObj = new JSONObject();
                    indexObj.put("key", indexBean.getKey());
                    indexObj.put("name", indexBean.getName());
                    indexObj.put("select", indexBean.getSelect());
                    jsonArray.put(indexObj);
                }
                jsonObject.put("index_list", jsonArray);
            }
            jsonObject.put("category_key", categoryKey);
            jsonObject.put("category_type", categoryType);
            if (MtaPopUtil.sPermissionBean != null && !TextUtils.isEmpty(MtaPopUtil.sPermissionBean.getAccessToken())) {
                jsonObject.put("access_token", MtaPopUtil.sPermissionBean.getAccessToken());
            }
            // The cookie defaults to MtaPopUtil.sFlowMapA2. When JDMAImpl.sMaInitCommonInfo
            // exists, its A2 value replaces it and its language is added as ma_lang.
            String cookieStr = "wskey=" + MtaPopUtil.sFlowMapA2;
            if (JDMAImpl.sMaInitCommonInfo != null) {
                cookieStr = "wskey=" + JDMAImpl.sMaInitCommonInfo.getA2();
                jsonObject.put("ma_lang", JDMAImpl.sMaInitCommonInfo.getLang());
            }
            jsonObject.put("Cookie", cookieStr);
            // Joins the floor ids with "*". For example, floorId "12" with extFloorId "7" gives
            // "12*7", and an empty extFloorId leaves "12".
            String floorIdValue = floorId;
            if (!TextUtils.isEmpty(extFloorId)) {
                floorIdValue += "*" + extFloorId;
            }
            jsonObject.put("traffic_floor_id", floorIdValue);
            jsonObject.put("traffic_position_id", positionId);
            jsonObject.put("traffic_material_name", materialName);
            jsonObject.put("is_beta", JDMaInterface.getFlowMapBeta());
            jsonObject.put("is_debug", MtaPopUtil.isTestData ? "1" : "0");
            jsonObject.put("traffic_event_id", eventId);
            jsonObject.put("traffic_search_source", searchSource);
            if (JDMAImpl.sMaInitCommonInfo != null) {
                jsonObject.put("jd_app_version", JDMAImpl.sMaInitCommonInfo.appv);
            }
            jsonObject.put("area_code", JDMaInterface.getAreaCode());
            jsonObject.put("ma_area_code", JDMaInterface.getNewAreaCode());
            if (JDMAImpl.sMaInitCommonInfo != null) {
                jsonObject.put("application_id", JDMAImpl.sMaInitCommonInfo.app_id);
                jsonObject.put("app_key", JDMAImpl.sMaInitCommonInfo.appKey);
            }
            // Prefers the click spm. For example, clickSpm "" with spm "a.b" sends "a.b", while
            // clickSpm "c.d" sends "c.d".
            String spmValue = TextUtils.isEmpty(clickSpm) ? spm : clickSpm;
            jsonObject.put("spm", spmValue);
            jsonObject.put("spm_biz_type", spmBizType);
            jsonObject.put("spm_matname", spmMaterialName);
            jsonObject.put("spm_filter", spmFilter);
            jsonObject.put("uniq_id", StatisticsReportUtil.readDeviceUUID());
            jsonObject.put("is_ab", isAb);
            String spmMode = MtaPopUtil.isSpmMode ? "1" : "0";
            jsonObject.put("isSpmMode", spmMode);

            if (h5ExtMap != null && h5ExtMap.size() != 0) {
                for (Object entryObj : h5ExtMap.entrySet()) {
                    // Each entry is cast on its own, so an entry that is not a String pair throws
                    // inside this try and only that entry is skipped.
                    try {
                        Map.Entry entry = (Map.Entry) entryObj;
                        String key = (String) entry.getKey();
                        String value = (String) entry.getValue();
                        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                            continue;
                        }
                        jsonObject.put(key, value);
                    } catch (Exception ignored) {
                    }
                }
            }
            // 日志中不输出凭证
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.remove("Cookie");
            logObject.remove("access_token");
            LogUtil.w(TAG, "jsonObject: " + logObject.toString());
            StringBuilder builder = new StringBuilder();
            builder.append(h5JsMethod).append("(");
            // The payload is quoted as a JavaScript string literal, so the page function receives
            // JSON text rather than an object. With h5JsMethod "init", the call reads
            // init("{\"color\":...}").
            builder.append(JSONObject.quote(jsonObject.toString()));
            builder.append(")");
            String send = builder.toString();
            commonFragment.getJdWebView().getBridgeWebView().evaluateJavascript(send, new InteractionModule());
        } catch (Throwable e) {
            // Any failure clears the guard so that a later call can build and send the payload
            // again.
            requestSent = false;
            LogUtil.e(TAG, "sendBaseRequest failed: " + e);
        }
    }

    public final CommonMFragment createFragment() {
        CommonMFragment f;
        Intent it = getIntent();
        // An intent whose "des" extra equals "guanzhu" gets a FollowMFragment. Every other intent,
        // and a null intent, gets a plain CommonMFragment.
        if (null != it && "guanzhu".equals(it.getStringExtra("des"))) {
            f = new FollowMFragment();
        } else {
            f = new CommonMFragment();
        }
        return f;
    }

    /**
     * 初始化webView
     */
    public final void initWebView() {
        LogUtil.e(TAG, "setWebView mUrl " + h5Url);
        // Returns without setting webViewInited when the fragment or its web view does not exist
        // yet. The next onResume therefore tries again.
        if (webViewInited || commonFragment == null || commonFragment.getJdWebView() == null) {
            return;
        }
        webViewInited = true;
        try {
            //显示加载弹窗
            if (loadingDialog != null) {
                loadingDialog.showDialog();
            }
            // Posts ActionTask with code 1 to run 10 seconds after the loading dialog is shown.
            new Handler(Looper.getMainLooper()).postDelayed(new ActionTask(this, 1), 10000);
            commonFragment.getJdWebView().registerDelegate(new FlowMapWebDelegate(this));
        } catch (Throwable e) {
        }
    }

    /**
     * 关闭页面，不使用动画
     */
    public final void finishWithoutAnimation() {
        // Calls super.finish directly, skipping this class's finish override, so the background is
        // not cleared and the transition is (0, 0).
        super.finish();
        overridePendingTransition(0, 0);
    }

    private class PageReportTask implements Runnable {
        @Override
        public void run() {
            try {
                // pageId is parsed as a long for both page events. A null or non-numeric id throws
                // and nothing is reported.
                EventReporterUtil.onPage(JDMAWebActivity.this,  Long.parseLong(pageId), "");
                EventReporterUtil.onPageStart(JDMAWebActivity.this,  Long.parseLong(pageId));
            } catch (Exception ignored) {
            }
        }
    }

    public class H5PageReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Ignores broadcasts without an action. Actions other than the two registered ones
            // match no case and are dropped.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "jdma_action_load_h5":
                    // Reloads the stored h5Url into the fragment's web view. This assumes
                    // commonFragment was created in onCreate.
                    commonFragment.getJdWebView().loadUrl(h5Url);
                    break;
                case "finish_page":
                    // Goes through the overridden finish, so the exit animation still plays.
                    finish();
                    break;
            }
        }
    }

    /**
     * 重写finish方法，使用自定义退出动画
     */
    @Override
    public final void finish() {
        // Clears the main layout background to transparent after super.finish and uses the same
        // animation pair as onCreate for the exit.
        super.finish();
        mainLayout.setBackgroundColor(Color.parseColor("#00000000"));
        overridePendingTransition(R.anim.jdma_activity_enter_down_to_up, R.anim.jdma_activity_exit_up_to_down);
    }

    /**
     * 点击关闭按钮或背景时上报并关闭页面
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Notifies EventCollector of the click before the id is checked, so clicks on any view
        // routed here are collected.
        EventCollector.onViewPreClickedStatic(v);
        int id = v.getId();
        if (id == R.id.floor_close_img) {
            String pageID = "";
            try {
                // 当关闭弹窗的时候 调用接口上报
                pageID = pageId.replace("jdtrafficmap__", "");
                MtaUtil.sendClickCloseDataDialog(JDMAWebActivity.this, pageID);
            } catch (Throwable e) {
            }
            finish();
        } else if (id == R.id.background_img) {
            String pageID = "";
            try {
                // 当关闭弹窗的时候 调用接口上报
                pageID = pageId.replace("jdtrafficmap__", "");
                MtaUtil.sendClickCloseDataDialog(JDMAWebActivity.this, pageID);
            } catch (Throwable e) {
            }
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Sets the static MtaPopUtil flags needOnResume, needOnStop and isJumping back to their
        // stated values as the page goes away.
        MtaPopUtil.needOnResume = true;
        MtaPopUtil.needOnStop = true;
        MtaPopUtil.isJumping = false;
        if (h5PageReceiver != null) {
            // Unregisters and clears the receiver so that it cannot be unregistered twice.
            unregisterReceiver(h5PageReceiver);
            h5PageReceiver = null;
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;
        switch (keyCode) {
            // The back case falls through into default, which only breaks, so BACK returns true.
            // The key never reaches super, and the page can only be closed by a click or a
            // broadcast.
            case KeyEvent.KEYCODE_BACK:
                consume = true;
            default:
                break;
        }
        return consume ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, and initWebView's own guard makes the work happen once.
        initWebView();
    }

    @Override
    public final void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        super.onTopResumedActivityChanged(isTopResumedActivity);
        // Passes top-resumed changes on to the web fragment when one exists.
        if (commonFragment != null) {
            commonFragment.onTopResumedActivityChanged(isTopResumedActivity);
        }
    }
}
