/*
 * Lets the user edit a page's analytics view: department, date, a real-time or offline period,
 * event or SPM mode, and which indices to show. startSettingPage packs the caller's current state
 * into Intent extras, and initData unpacks them before initView builds the screen. The department
 * and date pickers open as result activities, and their answers come back through
 * onActivityResult. The pair isRealTimeDate and mTempIsModeEvent is shared state: it picks the
 * index support flag that setSupportIndexList filters on, so any change to either one rebuilds the
 * list. Confirm writes the mode to MtaPopUtil.isSpmMode, broadcasts "jdma_action_setting" with the
 * chosen values and finishes; a receiver registered in onCreate can also dismiss the loading
 * dialog or close the page.
 */
package com.weltetia.jdma.widget.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.weltetia.jdma.R;
import com.weltetia.jdma.bean.widget.DepartmentItemBean;
import com.weltetia.jdma.bean.widget.PermissionBean;
import com.weltetia.jdma.bean.widget.bubble.IndexBean;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.storage.ConfigManager;
import com.weltetia.jdma.widget.BasePage;
import com.weltetia.jdma.widget.MtaPopUtil;
import com.weltetia.jdma.widget.department.DepartmentPage;
import com.weltetia.jdma.widget.dialog.NetLoadingDialog;
import com.weltetia.jdma.widget.time.TimePage;
import com.weltetia.jdma.widget.util.CommonUtil;
import com.weltetia.jdma.widget.util.DateUtil;
import com.weltetia.jdma.widget.util.InterceptRelativeLayout;
import com.weltetia.jdma.widget.util.MaxHeightRecyclerView;
import com.weltetia.jdma.widget.util.MtaUtil;
import com.weltetia.tracker.EventCollector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Every edit stays in this instance's fields until confirm, so close, cancel and the background
 * tap drop all pending changes, the mode included.
 */
@Keep
public class SettingPage extends BasePage {
    private static final String TAG = "JDMA_SettingPage";

    private ImageView mBackgroundImg;  // 背景
    private InterceptRelativeLayout mDepartmentLayout; // 部门
    private InterceptRelativeLayout mTimeLayout; // 日期
    /**
     * Chosen indices; setSupportIndexList replaces this list, while the adapter click callback
     * clears and refills it in place.
     */
    private List<IndexBean> mSelectIndexBeanList;
    /**
     * Full index list from the caller; setSupportIndexList filters it each time the period or mode
     * changes.
     */
    private List<IndexBean> mAllIndexBeanList;
    /**
     * Subset of mAllIndexBeanList whose support flag for the current mode and period is "1".
     */
    private List<IndexBean> mSupportIndexBeanList;
    /**
     * Handed unchanged to SettingIndexAdapter.
     */
    private Map mCornerInfoMap;
    private String mSelectDepartmentKey = "";
    /**
     * Type and name are not passed in; they are looked up by key in the permission bean's
     * department list.
     */
    private String mSelectDepartmentType = "";
    private String mSelectDepartmentName = "";
    /**
     * Used for the MtaUtil click reports and, in debug or test mode, the title text.
     */
    private String mOriPageId;
    private PermissionBean mPermissionBean;

    /**
     * Set in initIsRealTime as the day after mEndDateString; mTodayString is also the date passed
     * to TimePage.
     */
    private Date mTodayDate;// 今天的date
    private String mTodayString;// 今天的string
    /**
     * Stays true when the end date or the selected date is empty, because initIsRealTime returns
     * early.
     */
    private boolean isRealTimeDate = true; // 是否选择实时时间
    /**
     * Pending mode, true for event and false for SPM; only onConfirmClicked copies it to the
     * global flag.
     */
    private boolean mTempIsModeEvent = true;
    private String mStartDateString = "";//开始日期，这个不用关注
    private String mEndDateString = ""; //结束日期，这个不用关注
    private String mSelectDateString = "";  //当前选中的日期
    private MaxHeightRecyclerView mIndexRecyclerView; //功能列表
    private TextView mDepartmentText; // 部门名称
    private TextView mTimeText; // 日期文案
    private RelativeLayout mMainLayout;
    private TextView mTitleText;
    private TextView mTextRealTime; // 实时
    private TextView mTextOffLine; // 离线
    private TextView mModeEvent, mModeSpm; // 事件、spm

    private TextView mTvCancel;
    private TextView mTvConfirm;
    private ImageView mCloseImg;

    private ImageView mTimeArrow;
    private SettingIndexAdapter mIndexAdapter;
    private String mPageName;
    private NetLoadingDialog mLoadingDialog;
    private SettingReceiver mSettingReceiver;
    private RelativeLayout mSettingModeLayout;

    /**
     * Returns silently on a null activity. The lists and map are cast to Serializable, so a
     * non-serializable implementation throws ClassCastException here; the page reads the same keys
     * back in getIntentData.
     */
    public static void startSettingPage(Activity context, String pageId, String pageName, List<IndexBean> mSelectIndexBeanList,
                                           String departmentKey, String startDataString, String endDataString,
                                           String selectDateString, PermissionBean mPermissionBean, List<IndexBean> mAllIndexBeanList, Map<String, String> mCornerInfoMap) {
        if (context == null) {
            return;
        }
        Intent mIntent = new Intent(context, SettingPage.class);
        mIntent.putExtra("jdma_corner_map", (Serializable) mCornerInfoMap);
        mIntent.putExtra("jdma_select_index_bean_list", (Serializable) mSelectIndexBeanList);
        mIntent.putExtra("jdma_select_department_key", departmentKey);  // 当前选中的部门key
        mIntent.putExtra("jdma_start_data_string", startDataString);  //开始日期
        mIntent.putExtra("jdma_end_data_string", endDataString);
        mIntent.putExtra("jdma_select_data_string", selectDateString);  //当前选中的日期
        mIntent.putExtra("jdma_permission_bean", mPermissionBean);  // 权限
        mIntent.putExtra("jdma_index_bean_list", (Serializable) mAllIndexBeanList);  // 所有的指标
        mIntent.putExtra("page_name", pageName);
        mIntent.putExtra("jdma_page_id", pageId);
        context.startActivity(mIntent);
    }


    /**
     * Handles answers from DepartmentPage and TimePage. A result is used only when both request
     * code and result code match the same picker, and a null data Intent is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.w(TAG, "onActivityResult");
        if (data == null) {
            return;
        }
        if (requestCode == MtaPopUtil.DEPARTMENT_REQUEST_CODE && resultCode == MtaPopUtil.DEPARTMENT_RESULT_CODE) {
            String tempKey = data.getStringExtra("department_select_key");  // 选中的部门key
            if (!TextUtils.isEmpty(tempKey)) {
                try {
                    // The key is stored before the lookup, so if the lookup throws, the key still
                    // changes while name and type keep their earlier values; any exception is
                    // logged only in debug builds.
                    mSelectDepartmentKey = tempKey;
                    // Stops at the first match. When no entry matches, name and type keep their
                    // previous values and the old name is shown again.
                    for (int i = 0; i < mPermissionBean.getDepartmentBean().getDepartmentItemList().size(); i++) {
                        DepartmentItemBean tempItemBean = mPermissionBean.getDepartmentBean().getDepartmentItemList().get(i);
                        if (mSelectDepartmentKey.equals(tempItemBean.getCategoryKey())) {
                            mSelectDepartmentName = tempItemBean.getName();
                            mSelectDepartmentType = tempItemBean.getCategoryType();
                            break;
                        }
                    }
                    mDepartmentText.setText(mSelectDepartmentName);
                    MtaUtil.sendClickSettingTab(this, mOriPageId, mSelectDepartmentName);
                } catch (Exception e) {
                    if (LogUtil.isDebug()) {
                        LogUtil.e(e.toString());
                    }
                }


            }
        } else if (requestCode == MtaPopUtil.TIME_REQUEST_CODE && resultCode == MtaPopUtil.TIME_RESULT_CODE) {
            String tempTime = data.getStringExtra("time_select_date");
            if (!TextUtils.isEmpty(tempTime)) {
                mTimeText.setText(tempTime);
                mSelectDateString = tempTime;
                // Remembers the old period, because initIsRealTime recomputes it from the new
                // date. The index list is rebuilt only when the date moves between real-time and
                // offline.
                boolean tempIsRealTime = isRealTimeDate;
                initIsRealTime();
                if (tempIsRealTime != isRealTimeDate){
                    setSupportIndexList(true);
                }
                // Both button groups are restyled on every date result, even when the period did
                // not flip.
                changeButtonState(mTextRealTime, mTextOffLine);
                changeModeButtonState(mModeEvent,mModeSpm);
                MtaUtil.sendClickSettingTab(this, mOriPageId, tempTime);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdma_window_setting_layout);

        // initData must run first, since initView reads the parsed date, department name, index
        // lists and both flags.
        initData();
        initView();

        setVisible();

        initClick();
        register();

        // After 300 ms the root background switches to translucent black on the main thread;
        // finish resets it to transparent.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mMainLayout.setBackgroundColor(Color.parseColor("#B3000000"));
            }
        }, 300);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.w(TAG, "onDestroy");
        // Tells other receivers that this page is gone and sets both MtaPopUtil flags before
        // dropping this page's own receiver.
        sendBroadcast(new Intent("jdma_action_unregister"));
        MtaPopUtil.needOnResume = true;
        MtaPopUtil.needOnStop = true;
        unRegister();
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition is called right after super.finish(), so this slide-down pair
        // serves as the exit animation.
        mMainLayout.setBackgroundColor(Color.parseColor("#00000000"));
        overridePendingTransition(R.anim.jdma_activity_enter_down_to_up, R.anim.jdma_activity_exit_up_to_down);
    }

    /**
     * 获取intent数据
     */
    private void getIntentData() {
        // Each extra may be missing, in which case the string fields become null rather than
        // keeping their "" defaults; later checks use TextUtils.isEmpty, which treats null as
        // empty.
        if (getIntent() == null) {
            return;
        }
        mCornerInfoMap = (Map) getIntent().getSerializableExtra("jdma_corner_map");
        mSelectIndexBeanList = (List<IndexBean>) getIntent().getSerializableExtra("jdma_select_index_bean_list");
        mSelectDepartmentKey = getIntent().getStringExtra("jdma_select_department_key");
        mStartDateString = getIntent().getStringExtra("jdma_start_data_string");
        mEndDateString = getIntent().getStringExtra("jdma_end_data_string");
        mSelectDateString = getIntent().getStringExtra("jdma_select_data_string");
        mPermissionBean = (PermissionBean) getIntent().getSerializableExtra("jdma_permission_bean");
        mAllIndexBeanList = (List<IndexBean>) getIntent().getSerializableExtra("jdma_index_bean_list");
        mPageName = getIntent().getStringExtra("page_name");
        mOriPageId = getIntent().getStringExtra("jdma_page_id");
    }

    private void initData() {
        // Pending mode starts as the inverse of the global SPM flag, so cancelling leaves the
        // global flag as it was.
        mTempIsModeEvent = !MtaPopUtil.isSpmMode;
        // Order matters: initIsRealTime and initDepartment both read fields that getIntentData
        // fills.
        getIntentData();
        initIsRealTime();
        initDepartment();
    }

    /**
     * Null entries are skipped and there is no break, so the last entry with a matching key sets
     * type and name. With an empty key, both stay "".
     */
    private void initDepartment() {
        if (!TextUtils.isEmpty(mSelectDepartmentKey)) {
            if (mPermissionBean != null && mPermissionBean.getDepartmentBean() != null && mPermissionBean.getDepartmentBean().getDepartmentItemList() != null) {
                //部门列表
                List<DepartmentItemBean> departmentList = mPermissionBean.getDepartmentBean().getDepartmentItemList();
                for (DepartmentItemBean bean : departmentList) {
                    if(bean == null){
                        continue;
                    }
                    if(mSelectDepartmentKey.equals(bean.getCategoryKey())){
                        mSelectDepartmentType=bean.getCategoryType();
                        mSelectDepartmentName = bean.getName();
                    }
                }
            }
        }
    }

    private void initView() {
        mMainLayout = findViewById(R.id.main_layout);
        mTitleText = findViewById(R.id.setting_text);
        // Only in debug or test-data mode does the title show "设置" plus the page id, with a
        // listener that just reports the click to EventCollector.
        if(LogUtil.isDebug()||MtaPopUtil.isTestData){
            String mOriPageId1="设置"+mOriPageId;
            mTitleText.setText(mOriPageId1);
            mTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.onViewPreClickedStatic(v);
                }
            });

        }
        mCloseImg = findViewById(R.id.close_img);
        mDepartmentLayout = findViewById(R.id.department_layout);
        mDepartmentText = findViewById(R.id.department_name);
        mTimeLayout = findViewById(R.id.setting_time_layout);
        mTimeText = findViewById(R.id.setting_time_text);
        mIndexRecyclerView = findViewById(R.id.index_recycler_view);
        mBackgroundImg = findViewById(R.id.background_img);
        mTimeArrow = findViewById(R.id.setting_time_img);
        mTextRealTime = findViewById(R.id.time_text_current);
        mTextOffLine = findViewById(R.id.time_text_offline);
        mModeEvent = findViewById(R.id.mode_text_event);
        mModeSpm = findViewById(R.id.mode_text_spm);
        mSettingModeLayout = findViewById(R.id.setting_mode_layout);

        mTvConfirm = findViewById(R.id.tv_set_confirm);
        mTvCancel = findViewById(R.id.tv_set_cancel);

        // getStringExtra can return null, so the layout's default text stays when no date was
        // passed.
        if (mSelectDateString != null) {
            mTimeText.setText(mSelectDateString);//默认显示实时还是离线，取最后一个时间
        }
        if (!TextUtils.isEmpty(mSelectDepartmentName)) {
            mDepartmentText.setText(mSelectDepartmentName); // 部门
        }
        //指标列表
        setIndexList();//设置列表
        setDateType();//设置日期类型
        setModeType();//设置模式类型

        // Both branches show the arrow, so the date row looks the same in either period.
        if (isRealTimeDate) {
            mTimeArrow.setVisibility(View.VISIBLE);
        } else {
            mTimeArrow.setVisibility(View.VISIBLE);
        }

        // Created here but never shown in this page; only the dismiss broadcast touches it.
        mLoadingDialog = new NetLoadingDialog(this, R.style.loading_dialog, "");
        try {
            // If ConfigManager throws, the exception is swallowed and the mode row keeps the
            // visibility set in the layout.
            if (ConfigManager.getInstance().isShowSettingMode()) {
                mSettingModeLayout.setVisibility(View.VISIBLE);
            } else {
                mSettingModeLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

    }

    private void setVisible() {

    }

    /**
     * Ignores rapid double taps, then opens DepartmentPage for a result with the current key and
     * permission bean; the answer returns through onActivityResult.
     */
    public static void handleClick(SettingPage page, View view) {
        EventCollector.onViewPreClickedStatic(view);
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        DepartmentPage.startDepartmentPageForResult(MtaPopUtil.DEPARTMENT_REQUEST_CODE, page, page.mSelectDepartmentKey, page.mPermissionBean);
    }

    private void initClick() {
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.onViewPreClickedStatic(v);
                MtaUtil.sendClickCloseSetting(SettingPage.this, mOriPageId);
                finish();
            }
        });
        // Both the close icon and cancel send a close report before finishing, but a tap on the
        // background image finishes without one.
        mDepartmentLayout.setOnClickListener(view -> handleClick(this, view));

        mTimeLayout.setOnClickListener(this::onTimeLayoutClicked);
        mBackgroundImg.setOnClickListener(this::onCloseClicked);

        mTvConfirm.setOnClickListener(this::onConfirmClicked);
        mTvCancel.setOnClickListener(this::onCancelClicked);
    }

    /**
     * 对话框注册广播消息
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    private void register() {
        mSettingReceiver = new SettingReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jdma_action_setting_dialog_dismiss");
        intentFilter.addAction("jdma_action_remove_all_fun");
        if(Build.VERSION.SDK_INT >= 34){
            app.perf.ReceiverRegistrar.registerActivityReceiver(this,mSettingReceiver, intentFilter);
        }else{
            registerReceiver(mSettingReceiver, intentFilter);
        }


    }


    /**
     * 对话框接收消息
     */
    public class SettingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "jdma_action_setting_dialog_dismiss": {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismissDialog();
                    }
                    break;
                }
                // 广播监听的不止一个action
                case "jdma_action_remove_all_fun": {
                    // Unregisters at once instead of waiting for onDestroy. Because unRegister
                    // sets the field to null, the later call in onDestroy skips a second
                    // unregisterReceiver, which would throw IllegalArgumentException.
                    finish();
                    unRegister();
                    break;
                }
                default:
                    break;
            }
        }

    }

    private void unRegister() {
        if (mSettingReceiver != null) {
            unregisterReceiver(mSettingReceiver);
            mSettingReceiver = null;
        }
    }


    /**
     * 初始化是否实时时间
     */
    private void initIsRealTime() {
        // Real-time means the selected date is the day after the end date. With end date D,
        // selecting D+1 gives true and selecting D gives false. This relies on DateUtil formatting
        // dates the same way as the strings passed in.
        if (TextUtils.isEmpty(mEndDateString) || TextUtils.isEmpty(mSelectDateString)) {
            return;
        }
        mTodayDate = DateUtil.getNextDay(DateUtil.getDate(mEndDateString), 1);
        mTodayString = DateUtil.dateToString(mTodayDate);
        // 如果当前选中时间是明天的时间，则表明处于实时时间下
        isRealTimeDate = mSelectDateString.equals(mTodayString);
    }

    /**
     * 时间按钮点击
     */
    public void onTimeLayoutClicked(View view) {
        EventCollector.onViewPreClickedStatic(view);
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        // TimePage gets the start date, the computed day after the end date as the last choice,
        // and the current selection.
        TimePage.startTimePageForResult(MtaPopUtil.TIME_REQUEST_CODE, SettingPage.this, mStartDateString, mTodayString, mSelectDateString);
    }

    /**
     * 关闭点击
     */
    private void onCloseClicked(View view) {
        EventCollector.onViewPreClickedStatic(view);
        finish();
    }

    /**
     * 确认点击
     */
    public void onConfirmClicked(View view) {
        //事件模式 true
        EventCollector.onViewPreClickedStatic(view);
        // The mode is written globally before the broadcast. setSettingBroadCast also finishes the
        // page, so the confirm report is sent from a finishing activity.
        MtaPopUtil.isSpmMode = !mTempIsModeEvent;
        setSettingBroadCast();

        MtaUtil.sendClickConfirmSetting(SettingPage.this, mOriPageId);
    }

    /**
     * 取消点击
     */
    public void onCancelClicked(View view) {
        EventCollector.onViewPreClickedStatic(view);
        MtaUtil.sendClickCloseSetting(SettingPage.this, mOriPageId);
        finish();
    }

    /**
     * 实时按钮点击
     */
    public void onRealTimeDateClicked(View view) {
        EventCollector.onViewPreClickedStatic(view);
        // Tapping the active period does nothing, so the list and selection are not rebuilt.
        if (isRealTimeDate) {
            return;
        }
        isRealTimeDate = true;
        changeButtonState(mTextRealTime, mTextOffLine);
        // Uses the same day-after-end-date rule as initIsRealTime, which keeps the two in step;
        // offline just uses the end date itself.
        mSelectDateString = DateUtil.dateToString(DateUtil.getNextDay(DateUtil.getDate(mEndDateString), 1));
        mTimeText.setText(mSelectDateString);//默认显示实时还是离线，取最后一个时间
        mTimeArrow.setVisibility(View.VISIBLE);
        setSupportIndexList(true);
        MtaUtil.sendClickSettingTab(this, mOriPageId, getString(R.string.jdma_setting_period_current));
    }

    /**
     * 离线按钮点击
     */
    public void onOfflineDateClicked(View view) {
        EventCollector.onViewPreClickedStatic(view);
        if (!isRealTimeDate) {
            return;
        }
        isRealTimeDate = false;
        changeButtonState(mTextRealTime, mTextOffLine);
        mSelectDateString = mEndDateString;
        mTimeText.setText(mSelectDateString);//默认显示实时还是离线，取最后一个时间
        mTimeArrow.setVisibility(View.VISIBLE);
        setSupportIndexList(true);
        MtaUtil.sendClickSettingTab(this, mOriPageId, getString(R.string.jdma_setting_period_offline));
    }

    /**
     * 事件模式点击
     */
    public void onModeEventClicked(View view) {
        EventCollector.onViewPreClickedStatic(view);
        // Mode taps change only the pending flag and the list, and are not reported to MtaUtil,
        // unlike the period taps.
        if (mTempIsModeEvent) {
            return;
        }
        mTempIsModeEvent = true;
        changeModeButtonState(mModeEvent, mModeSpm);
        setSupportIndexList(true);
    }

    /**
     * SPM模式点击
     */
    private void onSpmModeClicked(View view) {
        EventCollector.onViewPreClickedStatic(view);
        if (!mTempIsModeEvent) {
            return;
        }
        mTempIsModeEvent = false;
        changeModeButtonState(mModeEvent, mModeSpm);
        setSupportIndexList(true);
    }

    private void setDateType() {
        mTextRealTime.setOnClickListener(this::onRealTimeDateClicked);
        mTextOffLine.setOnClickListener(this::onOfflineDateClicked);
        changeButtonState(mTextRealTime, mTextOffLine);
    }


    private void setModeType() {
        mModeEvent.setOnClickListener(this::onModeEventClicked);
        mModeSpm.setOnClickListener(this::onSpmModeClicked);
        changeModeButtonState(mModeEvent, mModeSpm);
        try {
            // The event button is hidden unless the global permission bean's app id equals
            // PermissionBean.JD_APP_ID. If that bean is null, the throw is swallowed and the
            // button stays visible.
            if (!PermissionBean.JD_APP_ID.equals(MtaPopUtil.sPermissionBean.getAppId())) {
                mModeEvent.setVisibility(View.GONE);
            }
        } catch (Throwable throwable) {

        }
    }

    /**
     * The active mode gets the selected background, blue text and bold type, and the other mode
     * gets the unselected style; changeButtonState applies the same rule to the period buttons.
     */
    private void changeModeButtonState(TextView textEvent, TextView textSpm) {
        if (mTempIsModeEvent) {
            textEvent.setTextColor(Color.parseColor("#1F57C8"));
            textEvent.setBackground(getResources().getDrawable(R.drawable.jdma_setting_index_select_bg));
            textEvent.setTypeface(null, Typeface.BOLD);
            textSpm.setTextColor(Color.parseColor("#1A1A1A"));
            textSpm.setBackground(getResources().getDrawable(R.drawable.jdma_setting_index_unselect_bg));
            textSpm.setTypeface(null, Typeface.NORMAL);
        } else {
            textSpm.setTextColor(Color.parseColor("#1F57C8"));
            textSpm.setBackground(getResources().getDrawable(R.drawable.jdma_setting_index_select_bg));
            textSpm.setTypeface(null, Typeface.BOLD);
            textEvent.setTextColor(Color.parseColor("#1A1A1A"));
            textEvent.setBackground(getResources().getDrawable(R.drawable.jdma_setting_index_unselect_bg));
            textEvent.setTypeface(null, Typeface.NORMAL);
        }

    }


    /**
     * 指标列表
     */
    private void setIndexList() {
        // When no index is supported, no layout manager or adapter is set, and mIndexAdapter stays
        // null; later rebuilds still update the selection but have no adapter to refresh.
        mSupportIndexBeanList = setSupportIndexList(false);
        if (mSupportIndexBeanList == null || mSupportIndexBeanList.size() == 0) {
            return;
        }
        // Indices are shown three per row.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 3);
        mIndexRecyclerView.setLayoutManager(mGridLayoutManager);
        mIndexAdapter = new SettingIndexAdapter(this, mSupportIndexBeanList, mSelectIndexBeanList, mCornerInfoMap);
        mIndexAdapter.setOnItemClickListener(new SettingIndexAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, List<IndexBean> selectBeanList) {
                try {
                    // The adapter's selection is copied into the existing list object. With two
                    // picks they are reordered to match the support list: support [A,B,C] with
                    // picks [C,A] gives [A,C]. Errors are swallowed.
                    mSelectIndexBeanList.clear();
                    mSelectIndexBeanList.addAll(selectBeanList);
                    if (selectBeanList.size() == 2) {
                        ArrayList<IndexBean> tempList = new ArrayList();
                        for (IndexBean tempBean : mSupportIndexBeanList) {
                            if (tempBean.getKey().equals(mSelectIndexBeanList.get(0).getKey()) || tempBean.getKey().equals(mSelectIndexBeanList.get(1).getKey())) {
                                tempList.add(tempBean);
                            }
                        }
                        mSelectIndexBeanList.clear();
                        mSelectIndexBeanList.addAll(tempList);
                    }
                    // The report uses the name at the clicked position in the support list, which
                    // is the list the adapter was built from.
                    MtaUtil.sendClickSettingTab(SettingPage.this, mOriPageId, mSupportIndexBeanList.get(position).getName());
                } catch (Exception e) {
                }

            }
        });
        mIndexRecyclerView.setAdapter(mIndexAdapter);
    }

    /**
     * 更新支持的指标列表
     */
    private ArrayList<IndexBean> setSupportIndexList(boolean isNeedUpdateAdapter) {
        ArrayList<IndexBean> tempList = new ArrayList();
        boolean isSupport;
        try {
            if (mAllIndexBeanList != null && !mAllIndexBeanList.isEmpty()) {
                for (IndexBean tempBean : mAllIndexBeanList) {
                    isSupport = false;
                    if (mTempIsModeEvent) {
                        if (isRealTimeDate) {
                            if ("1".equals(tempBean.getSupportEventRealTime())) {
                                isSupport = true;
                            }
                        } else {
                            if ("1".equals(tempBean.getSupportEventOffline())) {
                                isSupport = true;
                            }
                        }

                    } else {
                        if (isRealTimeDate) {
                            if ("1".equals(tempBean.getSupportSPMRealTime())) {
                                isSupport = true;
                            }
                        } else {
                            if ("1".equals(tempBean.getSupportSPMOffline())) {
                                isSupport = true;
                            }
                        }
                    }

                    if (isSupport) {
                        tempList.add(tempBean);
                    }
                }
                // The support list is replaced even without an adapter update, but only when the
                // full list is non-empty.
                mSupportIndexBeanList = tempList;
                // Keeps the selected indices that are still supported, in support-list order. A
                // key selected twice is added twice. If none survive, the first supported index
                // becomes the only selection; if nothing is supported, the selection becomes
                // empty.
                if (isNeedUpdateAdapter) {
                    ArrayList<IndexBean> newTempList = new ArrayList();
                    if (mSelectIndexBeanList != null && mSelectIndexBeanList.size() > 0) {
                        for (IndexBean indexBean : tempList) {
                            for (IndexBean selectIndexBean : mSelectIndexBeanList) {
                                if (selectIndexBean.getKey().equals(indexBean.getKey())) {
                                    newTempList.add(indexBean);
                                }
                            }
                        }

                    }
                    if (newTempList.size() == 0) {
                        if (mSupportIndexBeanList != null && !mSupportIndexBeanList.isEmpty()) {
                            newTempList.add(mSupportIndexBeanList.get(0));
                        }

                    }
                    mSelectIndexBeanList = newTempList;
                    if (mIndexAdapter != null) {
                        mIndexAdapter.updateAdapterDate(mSupportIndexBeanList, newTempList);
                    }

                }
            }


        } catch (Throwable throwable) {

        }
        return tempList;
    }

    /**
     * 发送设置消息
     */
    private void setSettingBroadCast() {
        // The receiver gets the page name, date, department key and type, and the chosen index
        // list; the list must be Serializable for the cast.
        Intent intent = new Intent("jdma_action_setting");
        intent.putExtra("page_name", mPageName);
        intent.putExtra("jdma_action_time_date", mSelectDateString);
        intent.putExtra("jdma_action_department_key", mSelectDepartmentKey);
        intent.putExtra("jdma_action_department_type", mSelectDepartmentType);
        intent.putExtra("jdma_action_index_bean", (Serializable) mSelectIndexBeanList);
        sendBroadcast(intent);
        finish();
    }


    /**
     * Styles the period buttons from isRealTimeDate: the active one is blue, bold and on the
     * selected background.
     */
    private void changeButtonState(TextView textRealTime, TextView textOffline) {
        if (isRealTimeDate) {
            textRealTime.setTextColor(Color.parseColor("#1F57C8"));
            textRealTime.setBackground(getResources().getDrawable(R.drawable.jdma_setting_index_select_bg));
            textRealTime.setTypeface(null, Typeface.BOLD);
            textOffline.setTextColor(Color.parseColor("#1A1A1A"));
            textOffline.setBackground(getResources().getDrawable(R.drawable.jdma_setting_index_unselect_bg));
            textOffline.setTypeface(null, Typeface.NORMAL);
        } else {
            textOffline.setTextColor(Color.parseColor("#1F57C8"));
            textOffline.setBackground(getResources().getDrawable(R.drawable.jdma_setting_index_select_bg));
            textOffline.setTypeface(null, Typeface.BOLD);
            textRealTime.setTextColor(Color.parseColor("#1A1A1A"));
            textRealTime.setBackground(getResources().getDrawable(R.drawable.jdma_setting_index_unselect_bg));
            textRealTime.setTypeface(null, Typeface.NORMAL);
        }

    }

}
