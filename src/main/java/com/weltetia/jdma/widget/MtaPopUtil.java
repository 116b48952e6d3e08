package com.weltetia.jdma.widget;

import app.perf.ReceiverRegistrar;
import androidx.core.graphics.Api33Receivers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetia.jdma.JDMaInterface;
import com.weltetia.jdma.R;
import com.weltetia.jdma.bridge.UniqueIdHelper;
import com.weltetia.jdma.http.HttpRequestBean;
import com.weltetia.jdma.bean.widget.BitMapBean;
import com.weltetia.jdma.bean.widget.DepartmentItemBean;
import com.weltetia.jdma.bean.widget.PermissionBean;
import com.weltetia.jdma.bean.widget.bubble.BubbleListBean;
import com.weltetia.jdma.bean.widget.bubble.BubbleListItemBean;
import com.weltetia.jdma.bean.widget.bubble.IndexBean;
import com.weltetia.jdma.bean.widget.bubble.TouchViewInfoBean;
import com.weltetia.jdma.bubble.BubblePopupHelper;
import com.weltetia.jdma.bubble.CouponCenterDismissListener;
import com.weltetia.jdma.common.utils.DragonUtil;
import com.weltetia.jdma.common.utils.LogUtil;
import com.weltetia.jdma.storage.CommonParams;
import com.weltetia.jdma.storage.ConfigManager;
import com.weltetia.jdma.iml.JDMAImpl;
import com.weltetia.jdma.minterface.DragonBean;
import com.weltetia.jdma.minterface.FlowMapInterfaceBean;
import com.weltetia.jdma.minterface.MaInitCommonInfo;
import com.weltetia.jdma.widget.dialog.NetLoadingDialog;
import com.weltetia.jdma.widget.floorsource.MaterialPositionH5Page;
import com.weltetia.jdma.widget.setting.SettingPage;
import com.weltetia.jdma.widget.util.CommonUtil;
import com.weltetia.jdma.widget.util.InterceptRelativeLayout;
import com.weltetia.jdma.widget.util.MtaUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves one page host. Nothing is drawn until onResume runs, and onStop or a
 * JDMA_ACTION_REMOVE_ALL broadcast takes the overlay down again. Views must be tagged through
 * setViewTagFlowBean before a trace can give them a bubble.
 */
@Keep
public class MtaPopUtil {
    public static final String BUBBLE_BEAN = "jdma_bubble_bean";
    public static final String CORNER_MAP = "jdma_corner_map";
    /**
     * Message codes handled by MessageHandler: 12 starts a trace, 13 shows an error toast, 14
     * shows the loading dialog, 15 and 16 both dismiss it, 17 lifts the water block, 18 and 19 are
     * single and double taps, 20 is the periodic refresh and 21 forces a clearing trace. Several
     * call sites post the raw numbers 14, 16 and 17 rather than these names, so the values must
     * not change.
     */
    private static final int DELAY_DISMISS_LOADING_MSG = 16;
    public static int DEPARTMENT_REQUEST_CODE = 1000;
    public static int DEPARTMENT_RESULT_CODE = 1001;
    public static final int DIALOG_GRAVITY_BOTTOM = 1;
    public static final int DIALOG_GRAVITY_CENTER = 2;
    public static final int DIALOG_GRAVITY_TOP = 3;
    private static final int DISMISS_LOADING_MSG = 15;
    private static final int DOUBLE_VIEW_TOUCH_MSG = 19;
    public static final String END_DATE_STRING = "jdma_end_data_string";
    public static final String EXTRA_TN_FLOWMAP_BEAN = "extra_tn_flowmap_bean";
    public static final String EXTRA_TN_VIEW_FINALID = "extra_tn_final_id";
    public static final String JDMA_ACTION_CLICK_TN = "jdma_action_click_tn";
    public static final String JDMA_ACTION_DEPARTMENT_KEY = "jdma_action_department_key";
    public static final String JDMA_ACTION_DEPARTMENT_TYPE = "jdma_action_department_type";
    public static final String JDMA_ACTION_FINISH_PAGE = "finish_page";
    public static final String JDMA_ACTION_FLOW_ONRESUME = "jdma_action_flow_onresume";
    public static final String JDMA_ACTION_FLOW_ONSTOP = "jdma_action_flow_onstop";
    public static final String JDMA_ACTION_INDEX_BEAN = "jdma_action_index_bean";
    public static final String JDMA_ACTION_LOAD_H5 = "jdma_action_load_h5";
    public static final String JDMA_ACTION_REMOVE_ALL = "jdma_action_remove_all_fun";
    public static final String JDMA_ACTION_SETTING = "jdma_action_setting";
    public static final String JDMA_ACTION_SETTING_DIALOG_DISMISS = "jdma_action_setting_dialog_dismiss";
    public static final String JDMA_ACTION_TIME_DATE = "jdma_action_time_date";
    public static final String JDMA_ACTION_UNREGISTER = "jdma_action_unregister";
    public static final String JDMA_H5_EXT_MAP = "jdma_h5_ext_map";
    public static final String JDMA_H5_JS_METHOD = "jdma_h5_js_method";
    public static final String JDMA_H5_URL = "jdma_h5_url";
    public static final String JDMA_INDEX_BEAN_LIST = "jdma_index_bean_list";
    public static final String JDMA_IS_AB = "jdma_is_ab";
    public static final String KEY_WORD = "traffic_key_word";
    /**
     * Pixel gap that moveToEdge keeps between the snapped data icon and the left or right bound of
     * its parent.
     */
    public static final int MARGIN_EDGE = 1;
    private static final int NORMAL_VIEW_TOUCH_MSG = 18;
    public static final String PAGE_ID = "jdma_page_id";
    public static final String PAGE_NAME = "page_name";
    public static final String PAGE_SPM = "jdma_page_spm";
    public static final String PERMISSION_BEAN = "jdma_permission_bean";
    private static final int REQUEST_START_TRACE_MSG = 12;
    public static final String SELECT_DATE_STRING = "jdma_select_data_string";
    public static final String SELECT_DEPARTMENT_KEY = "jdma_select_department_key";
    public static final String SELECT_INDEX_BEAN_LIST = "jdma_select_index_bean_list";
    public static final String SHOP_ID = "traffic_shop_id";
    private static final int SHOW_ERROR_MSG = 13;
    private static final int SHOW_LOADING_MSG = 14;
    public static final String SKU_ID = "traffic_sku_id";
    public static final String SP_ADDRESS = "jdma_address";
    public static final String SP_BUBBLE_THEME = "jdma_bubble_theme";
    public static final String START_DATE_STRING = "jdma_start_data_string";
    public static final String TAG = "JDMA_MtaPopUtil";
    public static int TIME_REQUEST_CODE = 2000;
    public static int TIME_RESULT_CODE = 2001;
    private static final int UPDATE_REMOVE_VIEW = 21;
    private static final int UPDATE_VIEW = 20;
    private static final int WATER_BLACK = 17;
    /**
     * These statics are process-wide and shared by every instance. A permission check in one
     * instance can switch isSpmMode on for all of them, and JDMA_ACTION_REMOVE_ALL clears
     * isFlowMapEnable, so later constructors skip init while it stays false.
     */
    public static boolean hasPageIdPermission = false;
    public static boolean hasSpmPermission = false;
    /**
     * Global data switch, flipped by tapping the data panel of the icon. It gates bubble requests,
     * the icon artwork, the water view's alpha, and whether the water view intercepts taps at all.
     */
    public static boolean isDataOn = true;
    public static boolean isFlowMapEnable = false;
    public static boolean isReSetPermission = false;
    public static boolean isSellMode = false;
    public static boolean isSpmMode = false;
    public static boolean isTestAddress;
    public static boolean isTestData;
    /**
     * Page id of the most recently constructed enabled instance. A JDMA_ACTION_CLICK_TN broadcast
     * is acted on only by an instance whose own page id still equals it.
     */
    public static String mCurPageId = "";
    /**
     * Notice uids already handled, kept for the life of the process, so handleNotice shows each
     * server notice at most once across all pages. Entries are only added, never removed, in this
     * class.
     */
    private static HashMap<String, String> mHasShowNoticeMap = new HashMap<>();
    /**
     * Selected metrics shared by all instances. They are replaced from bubble responses,
     * SettingPage broadcasts and setSelectIndexBeanList, and sent with every request and every
     * detail page launch.
     */
    private static List<IndexBean> mSelectIndexBeanList = new ArrayList<>();
    private static String mSelectDateString = "";
    private static String mStaticSelectDepartmentKey = "";
    private static String mStaticSelectDepartmentType = "";
    /**
     * Static mirror of the latest mBubbleListMap, exposed through getBubbleList. It is cleared on
     * request failure and in recyclerPermission, and refilled as a whole on success.
     */
    private static HashMap<String, BubbleListItemBean> mTNBubbleListMap = new HashMap<>();
    /**
     * Set false before this class opens a detail or setting page, so the onStop and onResume
     * caused by that page leave the overlay in place. In this class needOnStop returns to true
     * only on JDMA_ACTION_REMOVE_ALL, and needOnResume only in sell mode inside onResume.
     */
    public static boolean needOnResume = true;
    public static boolean needOnStop = true;
    /**
     * While true, onResume, onStop and the water view's touch handler all divert to
     * recyclerPermission(), and every trace clears bubbles instead of drawing them.
     */
    public static boolean recyclerPermission;
    public static String sFlowMapA2 = "";
    public static List<String> sPageIdPermissionList;
    public static PermissionBean sPermissionBean;
    public static List<String> sSpmPermissionList;
    public static boolean isSettingShow = false;
    public static boolean isJumping = false;
    /**
     * Hit-test list of views that currently carry bubble data, in tree-walk order. startTrace and
     * removeBubbleTrace clear it before each walk, and drawView appends to it. Iterators of this
     * list work on a snapshot, so appends made during a walk never disturb a hit test that is
     * already running.
     */
    private final CopyOnWriteArrayList<TouchViewInfoBean> mFloatViewList = new CopyOnWriteArrayList<>();
    protected MoveAnimator mMoveAnimator;
    /**
     * Set when a bubble request starts. The next REQUEST_START_TRACE_MSG reports the elapsed time
     * through MtaUtil.sendMcExpo and resets it to zero, so each request is reported once.
     */
    private long mClickDataSwitchTime = 0;
    private View mBeforeTouchView;
    private Drawable mBeforeViewForeground;
    private View mDataIconView;
    private DataUpdateReceiver mDataUpdateReceiver;
    private View mDecorView;
    private MessageHandler mHandler;
    private BubbleListBean mBubbleListBean;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    /**
     * Server items keyed by their ID, which must equal the finalId built in drawFloatView. It is
     * null after a failed request or recyclerPermission, which makes drawView clear foregrounds
     * and makes doTouch return without opening anything.
     */
    private HashMap<String, BubbleListItemBean> mBubbleListMap = new HashMap<>();
    private NetLoadingDialog mLoadingDialog;
    private ViewTreeObserver.OnScrollChangedListener mScrollListener;
    private ViewTreeObserver.OnWindowVisibilityChangeListener mVisibilityListener;
    private List<IndexBean> mSettingIndexBeanList = null;
    /**
     * Drag bounds for the data icon, refreshed by setViewGroupHeight on every ACTION_DOWN. The
     * width is the parent width minus the icon width, so it is the largest x the icon's left edge
     * may take.
     */
    private int mSettingScreenHeight;
    private int mSettingScreenWidth;
    private long mSettingLastTouchDownTime;
    private float mSettingOriginalX;
    private float mSettingOriginalY;
    private float mSettingOriginalRawX;
    private float mSettingOriginalRawY;
    private float mPortraitY;
    /**
     * Smallest y allowed while dragging the icon: a fixed 10 pixels, not a measured status bar
     * height.
     */
    private int mStatusBarHeight = 10;
    private LinearLayout mSwitchParent;
    private TextView mSwitchDataText;
    private ImageView imgAb;
    private ImageView imgIcon;
    private ImageView imgSet;
    private View mWaterView;
    /**
     * Host references are weak, so this helper does not keep a finished page alive. Which
     * container reference is non-null decides where views are attached and which root is traced.
     * The check order is popup window, dialog fragment, the special decor case, activity content,
     * and finally dialog.
     */
    private WeakReference<Activity> mWeakActivity;
    private WeakReference<Dialog> mWeakDialog;
    private WeakReference<PopupWindow> mWeakPopupWindow;
    private WeakReference<DialogFragment> mWeakDialogFragment;
    private String mEndDateString = "";
    /**
     * Page id plus a random UUID, unique to each instance. SettingPage receives it, and a
     * JDMA_ACTION_SETTING broadcast must carry it back in PAGE_NAME, so only the instance that
     * opened the settings applies them.
     */
    private String mIdentityPageId = "";
    private String mOriPageId = "";
    private String mOriPageSpm = "";
    /**
     * The page id with the jdtrafficmap__ prefix. This is the same form hasPageIdPermission looks
     * up in sPageIdPermissionList, and it serves as the page key in requests and detail page
     * launches.
     */
    private String mTrafficPageId = "";
    private String mSelectDepartmentKey = "";
    private String mSelectDepartmentType = "";
    private String mStartDateString = "";
    private boolean isCurrentPageVisible = true;
    /**
     * Dirty flag. Scroll, layout, scroll-state and certain tap events set it, and the UPDATE_VIEW
     * loop consumes it, redrawing at most once per tick and only while it is true.
     */
    private boolean isScroll = false;
    /**
     * Dialog placement used by simulateClick to shift the y of a replayed tap. 1 (bottom) and 2
     * (center) match the DIALOG_GRAVITY constants, and any other value applies no gravity shift.
     */
    private int mDialogGravity = 1;
    private boolean mRemoveStatusBarHeight = true;
    private InterceptRelativeLayout middleParent;
    private InterceptRelativeLayout pageParent;
    private InterceptRelativeLayout settingParent;
    private InterceptRelativeLayout dataParent;
    /**
     * While true the water view ignores taps. It is set after a page is opened from the four
     * listed pages and cleared by the WATER_BLACK message, which onResume posts with a 1000 ms
     * delay, or by removeAllBubble and recyclerPermission.
     */
    private boolean mWaterBlock = false;
    private boolean mSkipMaterialPage = false;
    private boolean isWindowDecorView = false;
    /**
     * Rendered bubbles keyed by finalId. drawView reuses them across redraws until the host view's
     * size drifts by more than 5 pixels, and they are dropped whenever data is toggled, reloaded
     * or the page stops.
     */
    private ConcurrentHashMap<String, BitMapBean> mBitMapMap = new ConcurrentHashMap<>();
    /**
     * Extra key/value pairs collected by setInitExtMap and forwarded with every bubble request,
     * sell click and detail page launch.
     */
    private HashMap<String, String> mExtMap = new HashMap<>();

    /**
     * Shorter overloads pass an empty spm. An empty spm fails hasSpmPermission, so such instances
     * can pass only through the page id path or with test data on.
     */
    public MtaPopUtil(Activity activity, Dialog dialog, String oriPageId) {
        this(activity, dialog, oriPageId, "");
    }

    /**
     * Does nothing unless the activity, dialog and page id are present, the page passes
     * hasPermission (or test data is on), and both the static enable flag and ConfigManager allow
     * it. A skipped instance keeps its default fields, with no handler, receiver, root view or
     * host references.
     */
    public MtaPopUtil(Activity activity, Dialog dialog, String oriPageId, String oriPageSpm) {
        if (activity != null && dialog != null && !TextUtils.isEmpty(oriPageId)) {
            // The permission test runs before the enable test, and it can switch the static
            // isSpmMode on as a side effect.
            if (!hasPermission(oriPageId, oriPageSpm) && !isTestData) {
                return;
            }
            if (isFlowMapEnable && ConfigManager.instance().isEnabled()) {
                // The random suffix keeps two instances for the same page id apart when settings
                // broadcasts come back.
                this.mIdentityPageId = oriPageId + UUID.randomUUID();
                this.mOriPageId = oriPageId;
                this.mOriPageSpm = oriPageSpm;
                mCurPageId = oriPageId;
                this.mTrafficPageId = "jdtrafficmap__" + this.mOriPageId;
                this.mWeakActivity = new WeakReference<>(activity);
                this.mWeakDialog = new WeakReference<>(dialog);
                init();
            }
        }
    }

    /**
     * Same gating as the plain dialog constructor. It also records the gravity that simulateClick
     * uses to map screen taps into the dialog window.
     */
    public MtaPopUtil(Activity activity, Dialog dialog, String oriPageId, String oriPageSpm, int dialogGravity) {
        if (activity != null && dialog != null && !TextUtils.isEmpty(oriPageId)) {
            if (!hasPermission(oriPageId, oriPageSpm) && !isTestData) {
                return;
            }
            if (isFlowMapEnable && ConfigManager.instance().isEnabled()) {
                this.mIdentityPageId = oriPageId + UUID.randomUUID();
                this.mOriPageId = oriPageId;
                this.mOriPageSpm = oriPageSpm;
                mCurPageId = oriPageId;
                this.mTrafficPageId = "jdtrafficmap__" + this.mOriPageId;
                this.mWeakActivity = new WeakReference<>(activity);
                this.mWeakDialog = new WeakReference<>(dialog);
                this.mDialogGravity = dialogGravity;
                init();
            }
        }
    }

    public MtaPopUtil(Activity activity, Dialog dialog, String oriPageId, String oriPageSpm, int dialogGravity, boolean removeStatusBarHeight) {
        if (activity != null && dialog != null && !TextUtils.isEmpty(oriPageId)) {
            if (!hasPermission(oriPageId, oriPageSpm) && !isTestData) {
                return;
            }
            if (isFlowMapEnable && ConfigManager.instance().isEnabled()) {
                this.mIdentityPageId = oriPageId + UUID.randomUUID();
                this.mOriPageId = oriPageId;
                this.mOriPageSpm = oriPageSpm;
                mCurPageId = oriPageId;
                this.mTrafficPageId = "jdtrafficmap__" + this.mOriPageId;
                this.mWeakActivity = new WeakReference<>(activity);
                this.mWeakDialog = new WeakReference<>(dialog);
                this.mDialogGravity = dialogGravity;
                this.mRemoveStatusBarHeight = removeStatusBarHeight;
                init();
            }
        }
    }

    public MtaPopUtil(Activity activity, Dialog dialog, String oriPageId, int dialogGravity) {
        this(activity, dialog, oriPageId, "", dialogGravity);
    }

    public MtaPopUtil(Activity activity, Dialog dialog, String oriPageId, int dialogGravity, boolean removeStatusBarHeight) {
        this(activity, dialog, oriPageId, "", dialogGravity, removeStatusBarHeight);
    }

    public MtaPopUtil(Activity activity, String oriPageId) {
        this(activity, oriPageId, "");
    }

    /**
     * Activity-only variant. With no dialog, popup or fragment reference, the overlay goes into
     * the activity's content view, except on the JDservice_SecondStore page, which uses the window
     * decor view.
     */
    public MtaPopUtil(Activity activity, String oriPageId, String oriPageSpm) {
        if (activity != null && !TextUtils.isEmpty(oriPageId)) {
            if (!hasPermission(oriPageId, oriPageSpm) && !isTestData) {
                return;
            }
            if (isFlowMapEnable && ConfigManager.instance().isEnabled()) {
                this.mIdentityPageId = oriPageId + UUID.randomUUID();
                this.mOriPageId = oriPageId;
                this.mOriPageSpm = oriPageSpm;
                mCurPageId = oriPageId;
                this.mTrafficPageId = "jdtrafficmap__" + this.mOriPageId;
                this.mWeakActivity = new WeakReference<>(activity);
                init();
            }
        }
    }

    public MtaPopUtil(Activity activity, String oriPageId, boolean isWindowDecorView) {
        this(activity, oriPageId, "", isWindowDecorView);
    }

    /**
     * isWindowDecorView makes init, addWaterMarker and drawDataIconView use the window decor view
     * instead of the content view, the same path the JDservice_SecondStore page takes.
     */
    public MtaPopUtil(Activity activity, String oriPageId, String oriPageSpm, boolean isWindowDecorView) {
        if (activity != null && !TextUtils.isEmpty(oriPageId)) {
            if (!hasPermission(oriPageId, oriPageSpm) && !isTestData) {
                return;
            }
            if (isFlowMapEnable && ConfigManager.instance().isEnabled()) {
                this.mIdentityPageId = oriPageId + UUID.randomUUID();
                this.mOriPageId = oriPageId;
                this.mOriPageSpm = oriPageSpm;
                mCurPageId = oriPageId;
                this.mTrafficPageId = "jdtrafficmap__" + this.mOriPageId;
                this.mWeakActivity = new WeakReference<>(activity);
                this.isWindowDecorView = isWindowDecorView;
                init();
            }
        }
    }

    public MtaPopUtil(Activity activity, PopupWindow popupWindow, String oriPageId) {
        this(activity, popupWindow, oriPageId, "");
    }

    /**
     * Popup variant. The popup's content view becomes both the trace root and the container, and
     * it is cast to ViewGroup when views are added; a non-ViewGroup content view makes those
     * additions fail inside their try blocks.
     */
    public MtaPopUtil(Activity activity, PopupWindow popupWindow, String oriPageId, String oriPageSpm) {
        if (activity != null && popupWindow != null && !TextUtils.isEmpty(oriPageId)) {
            if (!hasPermission(oriPageId, oriPageSpm) && !isTestData) {
                return;
            }
            if (isFlowMapEnable && ConfigManager.instance().isEnabled()) {
                this.mIdentityPageId = oriPageId + UUID.randomUUID();
                this.mOriPageId = oriPageId;
                this.mOriPageSpm = oriPageSpm;
                mCurPageId = oriPageId;
                this.mTrafficPageId = "jdtrafficmap__" + this.mOriPageId;
                this.mWeakActivity = new WeakReference<>(activity);
                this.mWeakPopupWindow = new WeakReference<>(popupWindow);
                init();
            }
        }
    }

    public MtaPopUtil(Activity activity, androidx.fragment.app.DialogFragment dialogFragment, String oriPageId) {
        this(activity, dialogFragment, oriPageId, "");
    }

    /**
     * The fragment's dialog window must already exist when init runs, because the root view is
     * read only once there. If it does not exist, the exception is swallowed, mDecorView stays
     * null and every trace returns immediately.
     */
    public MtaPopUtil(Activity activity, androidx.fragment.app.DialogFragment dialogFragment, String oriPageId, String oriPageSpm) {
        if (activity != null && dialogFragment != null && !TextUtils.isEmpty(oriPageId)) {
            if (!hasPermission(oriPageId, oriPageSpm) && !isTestData) {
                return;
            }
            if (isFlowMapEnable && ConfigManager.instance().isEnabled()) {
                this.mIdentityPageId = oriPageId + UUID.randomUUID();
                this.mOriPageId = oriPageId;
                this.mOriPageSpm = oriPageSpm;
                mCurPageId = oriPageId;
                this.mTrafficPageId = "jdtrafficmap__" + this.mOriPageId;
                this.mWeakActivity = new WeakReference<>(activity);
                this.mWeakDialogFragment = new WeakReference<>(dialogFragment);
                init();
            }
        }
    }

    /**
     * 添加到点位列表
     */
    private void addViewList(String viewId, View bubbleView, FlowMapInterfaceBean flowMapInterfaceBean, int[][] popInfo) {
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return;
        }
        // Stores the view's screen bounds as [[left, right], [top, bottom]], shifted by the bean's
        // x and y offsets, together with its area for smallest-hit selection. Example: a 200x100
        // view at (50, 300) with yOff 20 gives [[50, 250], [320, 420]] and area 20000. The bounds
        // are captured at draw time and are not updated by scrolling until the next trace.
        int[][] viewLocation = new int[2][2];
        int[] location = new int[2];
        bubbleView.getLocationOnScreen(location);
        location[0] += flowMapInterfaceBean.getXOff();
        location[1] += flowMapInterfaceBean.getYOff();
        viewLocation[0][0] = location[0];
        viewLocation[0][1] = location[0] + bubbleView.getWidth();
        viewLocation[1][0] = location[1];
        viewLocation[1][1] = location[1] + bubbleView.getHeight();
        TouchViewInfoBean touchViewInfoBean = new TouchViewInfoBean(viewId, bubbleView, viewLocation, bubbleView.getWidth() * bubbleView.getHeight(), flowMapInterfaceBean, popInfo);
        mFloatViewList.add(touchViewInfoBean);
    }

    /**
     * 添加水印
     */
    private void addWaterMarker() {
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return;
        }
        // Only one water view exists per instance. Every removal path nulls this field, so the
        // next onResume can add a fresh one.
        if (mWaterView != null) {
            return;
        }
        try {
            if (mWeakActivity == null || mWeakActivity.get() == null)
                return;
            // The water view is a full-screen layer added as the last child, so it sees each
            // ACTION_DOWN before the page. Its listener always returns false, so the event still
            // continues to the views below.
            WindowManager.LayoutParams layoutParams
                    = new WindowManager.LayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mWaterView = LayoutInflater.from(mWeakActivity.get()).inflate(R.layout.jdma_water_marker,
                    null);
            // The label is the permission pin followed by a localized message, or empty when no
            // permission bean is loaded. All four corner text views show the same label.
            String msg = "";
            if (sPermissionBean != null) {
                msg = sPermissionBean.getPin() + "\n" + mWeakActivity.get().getResources().getString(R.string.jdma_water_marker_msg);
            }
            TextView textView00 = mWaterView.findViewById(R.id.text_00);
            textView00.setText(msg);
            TextView textView02 = mWaterView.findViewById(R.id.text_02);
            textView02.setText(msg);
            TextView textView40 = mWaterView.findViewById(R.id.text_40);
            textView40.setText(msg);
            TextView textView42 = mWaterView.findViewById(R.id.text_42);
            textView42.setText(msg);
            // The container choice mirrors init, so the water view lands under the same root that
            // tracing walks.
            if (mWeakPopupWindow != null) {
                //弹窗类型
                ViewGroup parent = (ViewGroup) mWeakPopupWindow.get().getContentView();
                parent.addView(mWaterView, layoutParams);
            } else if (mWeakDialogFragment != null) {
                //弹窗类型
                ViewGroup parent = (ViewGroup) mWeakDialogFragment.get().getDialog().getWindow().peekDecorView();
                parent.addView(mWaterView, layoutParams);
            } else if ("JDservice_SecondStore".equals(mOriPageId) || isWindowDecorView) {
                //特殊处理
                ViewGroup topView = (ViewGroup) mWeakActivity.get().getWindow().peekDecorView();
                if (topView == null) {
                    topView = (ViewGroup) mWeakActivity.get().getWindow().getDecorView();
                }
                topView.addView(mWaterView, layoutParams);
            } else if (mWeakDialog == null) {
                mWeakActivity.get().addContentView(mWaterView, layoutParams);
            } else {
                //弹窗类型
                ViewGroup parent = (ViewGroup) mWeakDialog.get().getWindow().peekDecorView();
                parent.addView(mWaterView, layoutParams);
            }

            // The view starts fully transparent, and setSettingSkin raises its alpha to 1 only
            // while data is on. The scroll and layout listeners go on this view's tree observer,
            // which is shared by its whole window, so page scrolls trigger them too.
            mWaterView.setAlpha(0f);
            setWaterViewTouchListener(mWaterView);
            mWaterView.getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
            mWaterView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        } catch (Exception ignore) {
        }
    }

    private void clearBitMap() {
        if (mBitMapMap == null) {
            return;
        }
        mBitMapMap.clear();
    }

    private void clearPortraitY() {
        mPortraitY = 0;
    }

    /**
     * 拦截点击
     */
    private void doTouch(int[] touchPoints) {
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return;
        }
        // Handles a double tap. It picks the smallest-area visible bubble view that contains the
        // tap, except that view ids containing home-2-8-1 or home-1-90 win immediately, and then
        // opens the detail page for that view. Example: hits with areas 40000 and 12000 choose the
        // 12000 one.
        Iterator<TouchViewInfoBean> iterator = mFloatViewList.iterator();
        View targetView = null;
        TouchViewInfoBean bestTouchBean_i = null;
        int min = Integer.MAX_VALUE;
        while (iterator.hasNext()) {
            TouchViewInfoBean touchViewInfoBean_i = iterator.next();
            if (touchViewInfoBean_i == null
                    || touchViewInfoBean_i.getViewLocation() == null
                    || touchViewInfoBean_i.getView() == null
                    || touchViewInfoBean_i.getView().getVisibility() != View.VISIBLE) {
                continue;
            }
            // the search stops at the first view whose parent is hidden
            if (!((touchViewInfoBean_i.getView().getParent() == null || !(touchViewInfoBean_i.getView().getParent() instanceof ViewGroup) || ((ViewGroup) touchViewInfoBean_i.getView().getParent()).getVisibility() == View.VISIBLE)
                    && (touchViewInfoBean_i.getView().getParent() == null || !(touchViewInfoBean_i.getView().getParent() instanceof View) || ((View) touchViewInfoBean_i.getView().getParent()).getVisibility() == View.VISIBLE)
                    && (touchViewInfoBean_i.getFlowMapInterfaceBean() == null || touchViewInfoBean_i.getFlowMapInterfaceBean().getParentView() == null || touchViewInfoBean_i.getFlowMapInterfaceBean().getParentView().getVisibility() == View.VISIBLE))) {
                break;
            }
            int touchX = touchPoints[0];
            int touchY = touchPoints[1];
            int[][] viewLocation = touchViewInfoBean_i.getViewLocation();
            // Bounds are inclusive on all four sides, so a tap on an edge pixel counts as inside.
            // Views without a bean are never chosen.
            if (touchX >= viewLocation[0][0] && touchX <= viewLocation[0][1] && touchY >= viewLocation[1][0] && touchY <= viewLocation[1][1] && touchViewInfoBean_i.getFlowMapInterfaceBean() != null) {
                if (touchViewInfoBean_i.getViewId().contains("home-2-8-1") || touchViewInfoBean_i.getViewId().contains("home-1-90")) {
                    bestTouchBean_i = touchViewInfoBean_i;
                    targetView = touchViewInfoBean_i.getView();
                    break;
                    //如果bean 面积范围覆盖，取w*h小的元素点击
                } else if (touchViewInfoBean_i.getSquare() < min) {
                    min = touchViewInfoBean_i.getSquare();
                    bestTouchBean_i = touchViewInfoBean_i;
                    targetView = touchViewInfoBean_i.getView();
                    continue;
                }
            }
        }
        // Every early return clears isJumping, which the water view set on the second tap;
        // otherwise all later taps would be ignored.
        if (targetView == null) {
            MtaPopUtil.isJumping = false;
            return;
        } else if (bestTouchBean_i == null) {
            MtaPopUtil.isJumping = false;
            return;
        } else if (mBubbleListMap == null) {
            MtaPopUtil.isJumping = false;
            return;
        } else if (TextUtils.isEmpty(bestTouchBean_i.getViewId())) {
            MtaPopUtil.isJumping = false;
            return;
        } else if (mBubbleListMap.get(bestTouchBean_i.getViewId()) == null) {
            MtaPopUtil.isJumping = false;
            return;
        }

        setTouchViewBg(targetView, bestTouchBean_i);
        // From here on the tap opens another page, so the onStop and onResume that follow must
        // leave the overlay alone.
        needOnResume = false;
        needOnStop = false;
        mSkipMaterialPage = true;
        if (!CommonUtil.isFastDoubleClick()) {
            // The timestamp makes the URL different on every call. Debug builds or test data
            // switch it to the beta host.
            String url = "https://flow-static.example?flowkey=" + System.currentTimeMillis();
            if (LogUtil.isDebug() || isTestData) {
                url = "https://beta-flow-static.example?flowkey=" + System.currentTimeMillis();
            }

            List<IndexBean> indexBeanList = null;
            if (mBubbleListBean != null) {
                indexBeanList = mBubbleListBean.getIndexBeanList();
            }

            String isAb = "";
            if (mBubbleListMap != null && mBubbleListMap.get(bestTouchBean_i.getViewId()) != null) {
                isAb = mBubbleListMap.get(bestTouchBean_i.getViewId()).getIsAB();
            }

            // Direct web mode launches the web activity by class name, and otherwise
            // MaterialPositionH5Page handles the launch. Both receive the same arguments, with
            // flowMapHalfModalBridge as the notify method.
            if (!ConfigManager.instance().isDirectWebMode()) {
                MaterialPositionH5Page.start(mWeakActivity.get(), mTrafficPageId, mOriPageSpm, mSelectIndexBeanList, mStartDateString, mEndDateString, mSelectDateString, mSelectDepartmentKey, sPermissionBean, bestTouchBean_i.getFlowMapInterfaceBean(), bestTouchBean_i.getViewId(), indexBeanList, url, isAb,
                        "flowMapHalfModalBridge", mExtMap);
            } else {
                startJDMAWebActivity(mTrafficPageId, mOriPageSpm, mSelectIndexBeanList, mStartDateString, mEndDateString, mSelectDateString, mSelectDepartmentKey, sPermissionBean, bestTouchBean_i.getFlowMapInterfaceBean(), bestTouchBean_i.getViewId(), indexBeanList, url, isAb,
                        "flowMapHalfModalBridge", mExtMap);
            }
            try {
                // The click time is also stored globally in DragonUtil.clickTime. Any failure
                // while reporting is ignored, so it cannot stop the click reports below.
                DragonBean dragonBean = new DragonBean();
                dragonBean.event_id = "flowMap_click_time";
                dragonBean.page_id = mOriPageId;
                DragonUtil.clickTime = System.currentTimeMillis();
                dragonBean.cur_time = String.valueOf(DragonUtil.clickTime);
                dragonBean.h5_page_type = "data";
                DragonUtil.sendDragonData(dragonBean);
            } catch (Exception ignore) {
            }
            // On these four pages the water view is blocked after navigation, and any pending
            // unblock (17) is removed, so taps resume only after the next onResume posts a new
            // unblock.
            if ("MyJD_Main".equals(mOriPageId) || "MessageCenterNew_Home".equals(mOriPageId) || "ProductSale_MergeMain".equals(mOriPageId) || "ProductCoupon_MergeMain".equals(mOriPageId)) {
                mWaterBlock = true;
                if (mHandler != null) {
                    mHandler.removeMessages(17);
                }
            }
            //点击上报
            MtaUtil.sendClickBubble(mWeakActivity.get(), mOriPageId, bestTouchBean_i.getFlowMapInterfaceBean());
            MtaUtil.sendDoubleClickBubble(mWeakActivity.get(), mOriPageId, bestTouchBean_i.getFlowMapInterfaceBean());
        }
    }

    /**
     * Sends the request end timing with request_id taken from the response JSON.
     * DragonUtil.requestEndTime is updated before parsing, so a null or non-JSON response still
     * moves that time but sends nothing.
     */
    private void dragonRequestEndTime(String response) {
        try {
            DragonBean dragonBean = new DragonBean();
            dragonBean.event_id = "flowMap_request_end_time";
            dragonBean.page_id = mOriPageId;
            dragonBean.last_time = String.valueOf(DragonUtil.requestStartTime);
            DragonUtil.requestEndTime = System.currentTimeMillis();
            dragonBean.cur_time = String.valueOf(DragonUtil.requestEndTime);
            JSONObject jsonObject = new JSONObject(response);
            dragonBean.request_id = jsonObject.optString("request_id");
            DragonUtil.sendDragonData(dragonBean);
        } catch (Exception ignored) {
        }
    }

    /**
     * 绘制data按钮
     */
    @SuppressLint("ClickableViewAccessibility")
    private void drawDataIconView() {
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return;
        }
        if (mWeakActivity == null || mWeakActivity.get() == null)
            return;
        // Only one icon exists per instance; the removal paths null this field so it can be
        // inflated again.
        if (mDataIconView != null) {
            return;
        }
        mMoveAnimator = new MoveAnimator();
        mDataIconView = LayoutInflater.from(mWeakActivity.get()).inflate(R.layout.jdma_window_setting_icon_layout, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full pages lift the icon 120 dp above the bottom with a 10 px right margin, while popup
        // and dialog hosts place it flush in the bottom-end corner.
        if (mWeakPopupWindow == null && mWeakDialogFragment == null && mWeakDialog == null) {
            params.setMargins(0, 0, 10, CommonUtil.dp2px(mWeakActivity.get(), 120.0f));
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        params.gravity = Gravity.BOTTOM | Gravity.END;
        try {
            if (mWeakPopupWindow != null) {
                //弹窗类型
                if (ConfigManager.instance().getExcludedPageIds().contains(mOriPageId)) {
                    return;
                }
                ViewGroup parent = (ViewGroup) mWeakPopupWindow.get().getContentView();
                parent.addView(mDataIconView, params);
            } else if (mWeakDialogFragment != null) {
                //弹窗类型
                ViewGroup parent = (ViewGroup) mWeakDialogFragment.get().getDialog().getWindow().peekDecorView();
                parent.addView(mDataIconView, params);
            } else if ("JDservice_SecondStore".equals(mOriPageId) || isWindowDecorView) {
                //特殊处理
                ViewGroup topView = (ViewGroup) mWeakActivity.get().getWindow().peekDecorView();
                if (topView == null) {
                    topView = (ViewGroup) mWeakActivity.get().getWindow().getDecorView();
                }
                topView.addView(mDataIconView, params);
            } else if (mWeakDialog == null) {
                mWeakActivity.get().addContentView(mDataIconView, params);
            } else {
                //弹窗类型
                ViewGroup parent = (ViewGroup) mWeakDialog.get().getWindow().peekDecorView();
                parent.addView(mDataIconView, params);
            }
            // The flag is set only when attaching succeeded. If adding throws, the lookups and
            // listener below still run on the detached icon.
            isSettingShow = true;
        } catch (Exception ignore) {
        }
        mSwitchParent = mDataIconView.findViewById(R.id.switch_container);
        mSwitchDataText = mDataIconView.findViewById(R.id.switch_data_text);
        imgIcon = mDataIconView.findViewById(R.id.img_data);
        imgSet = mDataIconView.findViewById(R.id.img_set);
        dataParent = mDataIconView.findViewById(R.id.data_pop_content);
        settingParent = mDataIconView.findViewById(R.id.setting_pop_content);
        middleParent = mDataIconView.findViewById(R.id.middle_pop_content);
        pageParent = mDataIconView.findViewById(R.id.setting_page_layout);
        imgAb = mDataIconView.findViewById(R.id.img_ab);

        // Tagging these views "1" under jdma_click_exception_id stops sendViewClickMessage and
        // shutDownClickMessage from making them unclickable when a trace walks over the icon.
        mDataIconView.setTag(R.id.jdma_click_exception_id, "1");
        dataParent.setTag(R.id.jdma_click_exception_id, "1");
        middleParent.setTag(R.id.jdma_click_exception_id, "1");
        pageParent.setTag(R.id.jdma_click_exception_id, "1");
        settingParent.setTag(R.id.jdma_click_exception_id, "1");
        setSettingSkin();
        // One listener drives both drag and tap. DOWN records the origin, time and drag bounds and
        // stops any snap animation; MOVE follows the finger. UP treats a press shorter than 150 ms
        // as a tap, routed by position to the four panels, and anything longer as a drag that
        // snaps to the nearer side.
        mDataIconView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setOriginalTouchParams(v, event);
                    setViewGroupHeight(v);
                    if (mMoveAnimator != null) {
                        MoveAnimator.cancelAnimation(mMoveAnimator);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    updateViewPosition(v, event);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    clearPortraitY();
                    if (isOnClickEvent()) {
                        handleDataIconTouchUp((int) event.getRawX(), (int) event.getRawY(), dataParent, settingParent, middleParent, pageParent);
                    } else {
                        moveToEdge(v);
                    }
                }
                return true;
            }
        });
    }

    /**
     * 生成浮层
     */
    private void drawFloatView(View eventView, final FlowMapInterfaceBean flowMapInterfaceBean) {
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable || eventView == null) {
            return;
        }
        if (mWeakActivity == null || mWeakActivity.get() == null || flowMapInterfaceBean == null) {
            return;
        }
        // Builds the finalId that keys server bubbles. In SPM mode it is the spm, joined with the
        // biz type by # when one exists, or getSpmId's form in spm floor mode, using the click spm
        // when it has one. Otherwise the floor id is extended with * segments and prefixed with
        // the event id and #.
        String eventId = flowMapInterfaceBean.getEventId();
        String floorId = flowMapInterfaceBean.getFloorId();
        String extfloorId = flowMapInterfaceBean.getExtFloorId();
        String positionId = flowMapInterfaceBean.getPositionId();
        String materialName = flowMapInterfaceBean.getMaterialName();
        String spm = flowMapInterfaceBean.getSpm();
        String spmBizType = flowMapInterfaceBean.getBizType();
        String spmMaterialName = flowMapInterfaceBean.getSpmMaterialName();
        String spmFilter = flowMapInterfaceBean.getSpmFilter();
        String clickSpm = flowMapInterfaceBean.getClickSpm();
        try {
            if (isSpmMode) {
                if (isSellMode) {
                    if (TextUtils.isEmpty(spmBizType)) {
                        floorId = spm;
                    } else {
                        floorId = spm + "#" + spmBizType;
                    }
                } else {
                    if (ConfigManager.instance().isSpmFloorMode()) {
                        floorId = getSpmId(!TextUtils.isEmpty(clickSpm) ? clickSpm : spm, spmBizType, spmFilter, spmMaterialName);
                    } else {
                        if (TextUtils.isEmpty(spmBizType)) {
                            floorId = spm;
                        } else {
                            floorId = spm + "#" + spmBizType;
                        }

                    }
                }
            } else {
                // Listed floors prefer the position id, and other floors prefer the material name.
                // Example: a listed floor F1 with extFloorId E2 and positionId P3 becomes
                // F1*E2*P3, while an unlisted floor F1 with materialName M and no extFloorId
                // becomes F1*M.
                if (ConfigManager.instance().getFloorIds() != null
                        && ConfigManager.instance().getFloorIds().contains(floorId) && !TextUtils.isEmpty(positionId)) {
                    if (!TextUtils.isEmpty(extfloorId)) {
                        floorId += "*" + extfloorId;
                    }
                    floorId += "*" + positionId;
                } else if (!TextUtils.isEmpty(materialName)) {
                    if (!TextUtils.isEmpty(extfloorId)) {
                        floorId += "*" + extfloorId;
                    }
                    floorId += "*" + materialName;
                } else if (!TextUtils.isEmpty(positionId)) {
                    if (!TextUtils.isEmpty(extfloorId)) {
                        floorId += "*" + extfloorId;
                    }
                    floorId += "*" + positionId;
                } else {
                    if (!TextUtils.isEmpty(extfloorId)) {
                        floorId += "*" + extfloorId;
                    }
                }
            }
            // The event id is dropped for configured traffic page ids and for whitelisted event
            // ids, which leaves the id as #floorId.
            if (ConfigManager.instance().getTrafficPageIds().contains(mTrafficPageId)) {
                eventId = "";
            }
            if (!TextUtils.isEmpty(eventId) && ConfigManager.instance().getEventIdWhitelist() != null
                    && ConfigManager.instance().getEventIdWhitelist().contains(eventId)) {
                eventId = "";
            }
            //spm 模式不需要加eventId
            if (!isSpmMode) {
                // Example: eventId Ev and floor part F1*P3 give Ev#F1*P3, which must equal a
                // server item ID for a bubble to be drawn.
                floorId = eventId + "#" + floorId;
            }
            LogUtil.w(TAG, "drawFloatView id: " + floorId);
            // Outside SPM mode the id always contains #, so only SPM mode reaches the clearing
            // branch, for example when the spm is empty.
            if (!TextUtils.isEmpty(floorId)) {
                drawView(eventView, floorId, flowMapInterfaceBean);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && flowMapInterfaceBean.isDrawBubble()) {
                    eventView.setForeground(null);
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 绘制浮层
     */
    private void drawView(View eventView, String finalId, FlowMapInterfaceBean flowMapInterfaceBean) {
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return;
        }
        if (eventView == null) {
            return;
        }
        try {
            int[][] popLocation = null;
            // There are three cases. Without test data and with no matching server item, the
            // foreground is cleared. With test data, SPM mode and no spm, the foreground is
            // cleared and nothing is recorded. Otherwise a bubble is drawn and the view joins the
            // hit-test list; test data skips the server match.
            if (!isTestData && (mBubbleListMap == null || mBubbleListMap.get(finalId) == null)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && flowMapInterfaceBean.isDrawBubble()) {
                    eventView.setForeground(null);
                }
            } else if (isTestData && isSpmMode && TextUtils.isEmpty(flowMapInterfaceBean.getSpm())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && flowMapInterfaceBean.isDrawBubble()) {
                    eventView.setForeground(null);
                }
                return;
            } else {
                // Beans that disable drawing still add their view to the hit-test list, with a
                // null pop location, which getTouchViewId treats as no hit.
                if (flowMapInterfaceBean.isDrawBubble()) {
                    BitMapBean bubbleBitmap;
                    // The bubble is rebuilt when nothing is cached or when the view's width or
                    // height differs from the cached bitmap by more than 5 px. Example: a cached
                    // 300x120 bitmap is reused for a 304x118 view but rebuilt for a 310x120 view.
                    // A result without a bitmap is not cached, so it is tried again on the next
                    // trace.
                    if (mBitMapMap.get(finalId) == null || mBitMapMap.get(finalId).getBitmap() == null) {
                        bubbleBitmap = BubblePopupHelper.createBubbleBitmapByMode(mWeakActivity.get(), eventView, finalId, mOriPageId, flowMapInterfaceBean, mBubbleListMap, false, mSelectIndexBeanList);
                        popLocation = bubbleBitmap.getPopLocation();
                        if (bubbleBitmap.getBitmap() != null) {
                            mBitMapMap.put(finalId, bubbleBitmap);
                        }
                    } else if (mBitMapMap.get(finalId).getBitmap() != null
                            && (Math.abs(eventView.getWidth() - mBitMapMap.get(finalId).getBitmap().getWidth()) > 5
                            || Math.abs(eventView.getHeight() - mBitMapMap.get(finalId).getBitmap().getHeight()) > 5)) {
                        bubbleBitmap = BubblePopupHelper.createBubbleBitmapByMode(mWeakActivity.get(), eventView, finalId, mOriPageId, flowMapInterfaceBean, mBubbleListMap, false, mSelectIndexBeanList);
                        popLocation = bubbleBitmap.getPopLocation();
                        if (bubbleBitmap.getBitmap() != null) {
                            mBitMapMap.put(finalId, bubbleBitmap);
                        }
                    }
                    if (mBitMapMap.get(finalId) != null && mBitMapMap.get(finalId).getBitmap() != null) {
                        // The drawable is stretched to the view's current size and wrapped before
                        // being set as the foreground. Foregrounds need API 23, so older devices
                        // still send exposure reports but show no bubble.
                        Drawable bubbleImageDrawable = new BitmapDrawable(eventView.getContext().getResources(),
                                mBitMapMap.get(finalId).getBitmap());
                        bubbleImageDrawable.setBounds(0, 0, eventView.getWidth(), eventView.getHeight());
                        // popLocation is the bubble rectangle relative to the view's top-left
                        // corner; getTouchViewId adds it to the stored bounds to test whether a
                        // tap hit the bubble.
                        popLocation = mBitMapMap.get(finalId).getPopLocation();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            eventView.setForeground(new CouponCenterDismissListener(bubbleImageDrawable));
                        }
                        //曝光上报
                        MtaUtil.sendFlowMapBubbleExpo(mWeakActivity.get(), finalId, mOriPageId, flowMapInterfaceBean.getFloorId(),
                                flowMapInterfaceBean.getExtFloorId(), flowMapInterfaceBean.getPositionId(), flowMapInterfaceBean.getMaterialName(),
                                flowMapInterfaceBean.getEventId());
                        MtaUtil.sendBubbleTrack(mWeakActivity.get(), flowMapInterfaceBean);
                    }
                }

                addViewList(finalId, eventView, flowMapInterfaceBean, popLocation);
            }
            // Only the first draw after a REQUEST_START_TRACE_MSG sends the end timing, because
            // drawStartTime is zeroed immediately afterwards.
            if (DragonUtil.drawStartTime != 0) {
                DragonBean drawEndBean = new DragonBean();
                drawEndBean.event_id = "flowMap_draw_end_time";
                drawEndBean.page_id = mOriPageId;
                drawEndBean.last_time = String.valueOf(DragonUtil.drawStartTime);
                drawEndBean.cur_time = String.valueOf(System.currentTimeMillis());
                DragonUtil.drawStartTime = 0;
                DragonUtil.sendDragonData(drawEndBean);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Returns the live static map itself, so callers see it cleared and refilled by later
     * requests.
     */
    public static HashMap<String, BubbleListItemBean> getBubbleList() {
        return mTNBubbleListMap;
    }

    /**
     * Looks up the platform dimension by name. It returns 0 when the feature is off, when the
     * resource is missing, or when the lookup throws.
     */
    private int getNavigationBarHeight(Context context) {
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return 0;
        }
        int navigationBarHeight = 0;
        try {
            @SuppressLint({"InternalInsetResource"}) int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navigationBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
        }
        return navigationBarHeight;
    }

    public static String getSelectDateString() {
        return mSelectDateString;
    }

    public static List<IndexBean> getSelectIndexBeanList() {
        return mSelectIndexBeanList;
    }

    /**
     * Serializes the static selection: date, selected metrics (omitted when empty), the static
     * department key and type, the language when init info exists, and area codes. The string is
     * assigned only after every put succeeds, so a JSON error yields "" rather than partial JSON.
     */
    public static String getSettingJsonString() {
        String settingString = "";
        try {
            JSONObject settingJson = new JSONObject();
            settingJson.put("cur_date", mSelectDateString);
            if (mSelectIndexBeanList != null && mSelectIndexBeanList.size() != 0) {
                JSONArray indexArray = new JSONArray();
                for (IndexBean indexBean : mSelectIndexBeanList) {
                    JSONObject indexJson = new JSONObject();
                    indexJson.put("key", indexBean.getKey());
                    indexJson.put("name", indexBean.getName());
                    indexJson.put("select", indexBean.getSelect());
                    indexArray.put(indexJson);
                }
                settingJson.put("index_list", indexArray);
            }
            settingJson.put("category_key", mStaticSelectDepartmentKey);
            settingJson.put("category_type", mStaticSelectDepartmentType);
            MaInitCommonInfo maInitCommonInfo = JDMAImpl.sMaInitCommonInfo;
            if (maInitCommonInfo != null) {
                settingJson.put("ma_lang", maInitCommonInfo.getLang());
            }
            settingJson.put("area_code", CommonParams.areaCode);
            settingJson.put("ma_area_code", CommonParams.maAreaCode);
            settingString = settingJson.toString();
        } catch (Exception ignore) {
        }
        return settingString;
    }

    /**
     * Same lookup as getNavigationBarHeight, for the status bar dimension; 0 on any failure.
     */
    private int getStatusBarHeight(Context context) {
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return 0;
        }
        int navigationBarHeight = 0;
        try {
            @SuppressLint({"InternalInsetResource"}) int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navigationBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
        }
        return navigationBarHeight;
    }

    /**
     * 获取点击view的id
     *
     * @return id
     */
    private String getTouchViewId(int[] touchPoints) {
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return "";
        }
        // Decides a single tap. It returns "" when no bubble view with a pop location is hit, and
        // the view id when the tap is on the view but outside its bubble. It returns "0" when the
        // tap is on the bubble itself; that page is opened here, and the caller must not replay
        // the tap.
        TouchViewInfoBean bestTouchBean_i = null;
        boolean bestFlag = false;
        int maxScreen = Integer.MAX_VALUE;
        int xOff = 0;
        try {
            //首页焦点图偏移
            if ("Home_Main".equals(mOriPageId)) {
                Iterator<TouchViewInfoBean> iterator = mFloatViewList.iterator();
                while (iterator.hasNext()) {
                    TouchViewInfoBean touchViewInfoBean_i = iterator.next();
                    if (touchViewInfoBean_i == null) {
                        continue;
                    }
                    int[][] viewLocation = touchViewInfoBean_i.getViewLocation();
                    if (touchViewInfoBean_i.getFlowMapInterfaceBean() != null && "Home_FocusPic_Expo".equals(touchViewInfoBean_i.getFlowMapInterfaceBean().getEventId())) {
                        if ((viewLocation[0][1] - viewLocation[0][0]) < CommonUtil.getScreenWidth(mWeakActivity.get()) / 2) {
                            if (viewLocation[0][0] > CommonUtil.getScreenWidth(mWeakActivity.get()) / 2) {
                                xOff = CommonUtil.getScreenWidth(mWeakActivity.get()) / 2 + 30;
                            } else {
                                xOff = -(CommonUtil.getScreenWidth(mWeakActivity.get()) / 2 - 30);
                            }
                        } else if (viewLocation[0][0] < xOff) {
                            xOff = viewLocation[0][0];
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
        Iterator<TouchViewInfoBean> iterator = mFloatViewList.iterator();
        while (iterator.hasNext()) {
            TouchViewInfoBean touchViewInfoBean_i = iterator.next();
            try {
                if (touchViewInfoBean_i == null
                        || touchViewInfoBean_i.getViewLocation() == null
                        || touchViewInfoBean_i.getView() == null
                        || touchViewInfoBean_i.getView().getVisibility() != View.VISIBLE) {
                    continue;
                }
                // the search stops at the first view whose parent is hidden
                if (!((touchViewInfoBean_i.getView().getParent() == null || !(touchViewInfoBean_i.getView().getParent() instanceof ViewGroup) || ((ViewGroup) touchViewInfoBean_i.getView().getParent()).getVisibility() == View.VISIBLE)
                        && (touchViewInfoBean_i.getView().getParent() == null || !(touchViewInfoBean_i.getView().getParent() instanceof View) || ((View) touchViewInfoBean_i.getView().getParent()).getVisibility() == View.VISIBLE)
                        && (touchViewInfoBean_i.getFlowMapInterfaceBean() == null || touchViewInfoBean_i.getFlowMapInterfaceBean().getParentView() == null || touchViewInfoBean_i.getFlowMapInterfaceBean().getParentView().getVisibility() == View.VISIBLE))) {
                    break;
                }
                int touchX = touchPoints[0];
                int touchY = touchPoints[1];
                int[][] viewLocation = touchViewInfoBean_i.getViewLocation();

                // Focus pictures accept only taps with x from half the screen width plus xOff up
                // to the full width plus xOff. Example: a full-width focus picture at x 0 leaves
                // xOff at 0, so on a 1080 px screen only x 540 to 1080 counts.
                if (touchViewInfoBean_i.getFlowMapInterfaceBean() != null && "Home_FocusPic_Expo".equals(touchViewInfoBean_i.getFlowMapInterfaceBean().getEventId()) &&
                        (touchX < CommonUtil.getScreenWidth(mWeakActivity.get()) / 2 + xOff || touchX > CommonUtil.getScreenWidth(mWeakActivity.get()) + xOff)) {
                    continue;
                }
                if (touchX >= viewLocation[0][0] && touchX <= viewLocation[0][1] && touchY >= viewLocation[1][0] && touchY <= viewLocation[1][1]) {
                    LogUtil.w(TAG, "doTouch if");
                    if (touchViewInfoBean_i.getFlowMapInterfaceBean() != null) {
                        // Blacklisted event ids, and add-to-cart ids on MessageCenterNew_Home, win
                        // immediately. On that page product and aggregation ids also win and set
                        // bestFlag, which stops later smaller-area hits from replacing them,
                        // though a later product, blacklisted or home id still can.
                        if (ConfigManager.instance().getEventIdBlacklist().contains(touchViewInfoBean_i.getFlowMapInterfaceBean().getEventId()) || ("MessageCenterNew_Home".equals(mOriPageId) && touchViewInfoBean_i.getFlowMapInterfaceBean().getEventId().contains("AddtoCartExpo"))) {
                            bestTouchBean_i = touchViewInfoBean_i;
                            break;
                        } else if ("MessageCenterNew_Home".equals(mOriPageId) && (touchViewInfoBean_i.getFlowMapInterfaceBean().getEventId().contains("ProductidExpo") || touchViewInfoBean_i.getFlowMapInterfaceBean().getEventId().contains("AggregationExpo"))) {
                            bestFlag = true;
                            bestTouchBean_i = touchViewInfoBean_i;
                            continue;
                        }
                        if (touchViewInfoBean_i.getViewId().contains("home-2-8-1") || touchViewInfoBean_i.getViewId().contains("home-1-90")) {
                            bestTouchBean_i = touchViewInfoBean_i;
                            break;
                            //如果bean 面积范围覆盖，取w*h小的元素点击
                        } else if (!bestFlag && touchViewInfoBean_i.getSquare() < maxScreen) {
                            maxScreen = touchViewInfoBean_i.getSquare();
                            bestTouchBean_i = touchViewInfoBean_i;
                        }
                    }
                }
            } catch (Exception ignore) {
            }
        }
        // A hit without a pop location has no drawn bubble and counts as no hit.
        if (bestTouchBean_i == null || bestTouchBean_i.getPopLocation() == null) {
            return "";
        }
        String viewId;
        try {
            viewId = bestTouchBean_i.getViewId();
        } catch (Exception ignore) {
            return "";
        }
        boolean onBubble;
        try {
            int touchX = touchPoints[0];
            int touchY = touchPoints[1];
            int[][] viewLocation = bestTouchBean_i.getViewLocation();
            // The bubble rectangle is popLocation offset by the view's stored left and top.
            // Example: a view at [[50, 250], [320, 420]] with popLocation [[10, 90], [5, 35]] puts
            // the bubble at x 60 to 140 and y 325 to 355.
            int startX = viewLocation[0][0] + bestTouchBean_i.getPopLocation()[0][0];
            int endX = viewLocation[0][0] + bestTouchBean_i.getPopLocation()[0][1];
            int startY = viewLocation[1][0] + bestTouchBean_i.getPopLocation()[1][0];
            int endY = viewLocation[1][0] + bestTouchBean_i.getPopLocation()[1][1];
            if (bestTouchBean_i.getFlowMapInterfaceBean() != null && "Home_FocusPic_Expo".equals(bestTouchBean_i.getFlowMapInterfaceBean().getEventId()) &&
                    (touchX < CommonUtil.getScreenWidth(mWeakActivity.get()) / 2 + xOff || touchX > CommonUtil.getScreenWidth(mWeakActivity.get()) + xOff)) {
                return "";
            }
            //说明在气泡浮层上
            onBubble = touchX >= startX && touchX <= endX && touchY >= startY && touchY <= endY;
        } catch (Exception ignore) {
            onBubble = false;
        }
        if (!onBubble) {
            return viewId;
        }
        try {
            // A bubble tap cancels the double-tap state and disables clicks across the tree again
            // (NORMAL_VIEW_TOUCH_MSG re-enabled them just before), so the page does not react to
            // this tap.
            isDoubleTouch = false;
            isSimulateClick = false;
            needOnResume = false;
            needOnStop = false;
            trackViewOnlyClick(mDecorView, true, false);
            if (!CommonUtil.isFastDoubleClick()) {
                String url = "https://flow-static.example?flowkey=" + System.currentTimeMillis();
                if (LogUtil.isDebug() || isTestData) {
                    url = "https://beta-flow-static.example?flowkey=" + System.currentTimeMillis();
                }

                List<IndexBean> indexBeanList = null;
                if (mBubbleListBean != null) {
                    indexBeanList = mBubbleListBean.getIndexBeanList();
                }

                String isAb = "";
                if (mBubbleListMap != null && mBubbleListMap.get(bestTouchBean_i.getViewId()) != null) {
                    isAb = mBubbleListMap.get(bestTouchBean_i.getViewId()).getIsAB();
                }

                // In sell mode, a sell click request for the bean's spm is sent instead of opening
                // any page.
                if (!ConfigManager.instance().isDirectWebMode()) {
                    if (isSellMode) {
                        requestSellClick(bestTouchBean_i.getFlowMapInterfaceBean().getSpm());
                    } else {
                        MaterialPositionH5Page.start(mWeakActivity.get(), mTrafficPageId, mOriPageSpm, mSelectIndexBeanList, mStartDateString, mEndDateString, mSelectDateString, mSelectDepartmentKey, sPermissionBean, bestTouchBean_i.getFlowMapInterfaceBean(), bestTouchBean_i.getViewId(), indexBeanList, url, isAb,
                                "flowMapHalfModalBridge", mExtMap);
                    }
                } else {
                    if (isSellMode) {
                        requestSellClick(bestTouchBean_i.getFlowMapInterfaceBean().getSpm());
                    } else {
                        LogUtil.e(TAG, "startJDMAWebActivity");
                        startJDMAWebActivity(mTrafficPageId, mOriPageSpm, mSelectIndexBeanList, mStartDateString, mEndDateString, mSelectDateString, mSelectDepartmentKey, sPermissionBean, bestTouchBean_i.getFlowMapInterfaceBean(), bestTouchBean_i.getViewId(), indexBeanList, url, isAb,
                                "flowMapHalfModalBridge", mExtMap);
                    }
                }
                try {
                    DragonBean dragonBean = new DragonBean();
                    dragonBean.event_id = "flowMap_click_time";
                    dragonBean.page_id = mOriPageId;
                    DragonUtil.clickTime = System.currentTimeMillis();
                    dragonBean.cur_time = String.valueOf(DragonUtil.clickTime);
                    dragonBean.h5_page_type = "data";
                    DragonUtil.sendDragonData(dragonBean);
                } catch (Exception ignore) {
                }
                MtaUtil.sendClickBubble(mWeakActivity.get(), mOriPageId, bestTouchBean_i.getFlowMapInterfaceBean());
                if ("MyJD_Main".equals(mOriPageId) || "MessageCenterNew_Home".equals(mOriPageId) || "ProductSale_MergeMain".equals(mOriPageId) || "ProductCoupon_MergeMain".equals(mOriPageId)) {
                    mWaterBlock = true;
                    if (mHandler != null) {
                        mHandler.removeMessages(17);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // "0" is a sentinel telling the caller to stop. It is returned even when the fast-click
        // check suppressed the navigation.
        return "0";
    }

    /**
     * 处理抬起动作，决策移动或点击动作
     */
    private void handleDataIconTouchUp(int curX, int curY, View popDataView, View settingView, View popPathView, View popPageView) {
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return;
        }
        // Each panel is tested in its own if block, with its own visibility check, hit test and
        // fast-touch check.
        if (popDataView != null && popDataView.getVisibility() == View.VISIBLE && BubblePopupHelper.isPointInView(popDataView, curX, curY) && !CommonUtil.isFastTouch()) {
            // Turning data on adds the water view on the product detail page and posts a bubble
            // request to the main looper. Turning it off removes that water view, sends switch
            // status 0, shows the loading dialog and dismisses it after 500 ms, posts a clearing
            // trace and drops cached bitmaps.
            isDataOn = !isDataOn;
            //设置icon图标
            setSettingSkin();
            if (isDataOn) {
                if ("Productdetail_MainPage".equals(mOriPageId)) {
                    addWaterMarker();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e(TAG, "handleDataIconTouchUp on");
                        requestBubbleList();
                    }
                });
                //点位开关点击上报
                MtaUtil.sendFlowMapIconClick(mWeakActivity.get(), mOriPageId);
            } else {
                if ("Productdetail_MainPage".equals(mOriPageId)) {
                    if (mWaterView != null && mWaterView.getParent() != null) {
                        ViewGroup parent = (ViewGroup) mWaterView.getParent();
                        parent.removeView(mWaterView);
                        mWaterView = null;
                    }
                }
                sendFlowH5Message("0");
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(14);
                    mHandler.sendEmptyMessageDelayed(16, 500);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        startTrace(false, true);
                    }
                });
                clearBitMap();
            }
        }
        // The setting panel is skipped when the tap also lies inside the data panel, so a toggle
        // tap does not also open settings.
        if (settingView != null && settingView.getVisibility() == View.VISIBLE && BubblePopupHelper.isPointInView(settingView, curX, curY) && !BubblePopupHelper.isPointInView(popDataView, curX, curY) && !CommonUtil.isFastTouch()) {
            needOnResume = false;
            needOnStop = false;
            mSkipMaterialPage = false;
            Map cornerInfoMap = null;
            if (mBubbleListBean != null) {
                mSettingIndexBeanList = mBubbleListBean.getIndexBeanList();
                cornerInfoMap = mBubbleListBean.getCornerInfoMap();
            }
            // SettingPage receives mIdentityPageId, so its JDMA_ACTION_SETTING broadcast is
            // applied by this instance alone.
            SettingPage.startSettingPage(mWeakActivity.get(), mOriPageId, mIdentityPageId, mSelectIndexBeanList, mSelectDepartmentKey, mStartDateString, mEndDateString, mSelectDateString, sPermissionBean, mSettingIndexBeanList, cornerInfoMap);
            //流量地图设置点击上报
            MtaUtil.sendClickSettingIcon(mWeakActivity.get(), mOriPageId);
            if ("MyJD_Main".equals(mOriPageId) || "MessageCenterNew_Home".equals(mOriPageId) || "ProductSale_MergeMain".equals(mOriPageId) || "ProductCoupon_MergeMain".equals(mOriPageId)) {
                mWaterBlock = true;
                if (mHandler != null) {
                    mHandler.removeMessages(17);
                }
            }
        }
        // The path panel opens the analysis view with no bean, no view id and an empty isAb, using
        // flowMapAnalysisModalBridge.
        if (popPathView != null && popPathView.getVisibility() == View.VISIBLE && BubblePopupHelper.isPointInView(popPathView, curX, curY) && !CommonUtil.isFastTouch()) {
            needOnResume = false;
            needOnStop = false;
            List<IndexBean> indexBeanList = null;
            if (mBubbleListBean != null) {
                indexBeanList = mBubbleListBean.getIndexBeanList();
            }

            String url = "https://flow-static.example?flowkey=" + System.currentTimeMillis();
            if (LogUtil.isDebug() || isTestData) {
                url = "https://beta-flow-static.example?flowkey=" + System.currentTimeMillis();
            }

            if (!ConfigManager.instance().isDirectWebMode()) {
                MaterialPositionH5Page.start(mWeakActivity.get(), mTrafficPageId, mOriPageSpm, mSelectIndexBeanList, mStartDateString, mEndDateString, mSelectDateString, mSelectDepartmentKey, sPermissionBean, null, null, indexBeanList, url, "",
                        "flowMapAnalysisModalBridge", mExtMap);
            } else {
                startJDMAWebActivity(mTrafficPageId, mOriPageSpm, mSelectIndexBeanList, mStartDateString, mEndDateString, mSelectDateString, mSelectDepartmentKey, sPermissionBean, null, null, indexBeanList, url, "",
                        "flowMapAnalysisModalBridge", mExtMap);
            }
            try {
                DragonBean dragonBean = new DragonBean();
                dragonBean.event_id = "flowMap_click_time";
                dragonBean.page_id = mOriPageId;
                DragonUtil.clickTime = System.currentTimeMillis();
                dragonBean.cur_time = String.valueOf(DragonUtil.clickTime);
                dragonBean.h5_page_type = "path";
                DragonUtil.sendDragonData(dragonBean);
            } catch (Exception ignore) {
            }
            if ("MyJD_Main".equals(mOriPageId) || "MessageCenterNew_Home".equals(mOriPageId) || "ProductSale_MergeMain".equals(mOriPageId) || "ProductCoupon_MergeMain".equals(mOriPageId)) {
                mWaterBlock = true;
                if (mHandler != null) {
                    mHandler.removeMessages(17);
                }
            }
        }
        // The page panel makes the same kind of launch with flowMapPageModalBridge, passing the
        // page-level isAb from the last bubble response.
        if (popPageView != null && popPageView.getVisibility() == View.VISIBLE && BubblePopupHelper.isPointInView(popPageView, curX, curY) && !CommonUtil.isFastTouch()) {
            needOnResume = false;
            needOnStop = false;
            LogUtil.w(TAG, "pathView:");
            List<IndexBean> indexBeanList = null;
            if (mBubbleListBean != null) {
                indexBeanList = mBubbleListBean.getIndexBeanList();
            }
            String url = "https://flow-static.example?flowkey=" + System.currentTimeMillis();
            if (LogUtil.isDebug() || isTestData) {
                url = "https://beta-flow-static.example?flowkey=" + System.currentTimeMillis();
            }

            if (!ConfigManager.instance().isDirectWebMode()) {
                MaterialPositionH5Page.start(mWeakActivity.get(), mTrafficPageId, mOriPageSpm, mSelectIndexBeanList, mStartDateString, mEndDateString, mSelectDateString, mSelectDepartmentKey, sPermissionBean, null, null, indexBeanList, url, mBubbleListBean != null ? mBubbleListBean.getIsAb() : "",
                        "flowMapPageModalBridge", mExtMap);
            } else {
                startJDMAWebActivity(mTrafficPageId, mOriPageSpm, mSelectIndexBeanList, mStartDateString, mEndDateString, mSelectDateString, mSelectDepartmentKey, sPermissionBean, null, null, indexBeanList, url, mBubbleListBean != null ? mBubbleListBean.getIsAb() : "",
                        "flowMapPageModalBridge", mExtMap);
            }

            try {
                DragonBean dragonBean = new DragonBean();
                dragonBean.event_id = "flowMap_click_time";
                dragonBean.page_id = mOriPageId;
                DragonUtil.clickTime = System.currentTimeMillis();
                dragonBean.cur_time = String.valueOf(DragonUtil.clickTime);
                dragonBean.h5_page_type = "page";
                DragonUtil.sendDragonData(dragonBean);
            } catch (Exception ignore) {
            }
            if ("MyJD_Main".equals(mOriPageId) || "MessageCenterNew_Home".equals(mOriPageId) || "ProductSale_MergeMain".equals(mOriPageId) || "ProductCoupon_MergeMain".equals(mOriPageId)) {
                mWaterBlock = true;
                if (mHandler != null) {
                    mHandler.removeMessages(17);
                }
            }
        }
    }

    /**
     * A new notice with content is toasted in place of the date toast, while a uid seen before
     * shows nothing at all. No notice, empty content or unparsable JSON falls back to
     * showIndexToast. The uid is recorded even when the content is empty, so a later notice with
     * that uid is never shown.
     */
    private void handleNotice(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject noticeJson = jsonObject.optJSONObject("notice");
            if (noticeJson != null) {
                String noticeContentPop = noticeJson.optString("noticeContent");
                String noticeUid = noticeJson.optString("noticeUid");
                if (mHasShowNoticeMap.containsKey(noticeUid)) {
                    return;
                } else {
                    mHasShowNoticeMap.put(noticeUid, noticeContentPop);
                }
                if (!TextUtils.isEmpty(noticeContentPop)) {
                    if (!TextUtils.isEmpty(noticeContentPop)) {
                        BubblePopupHelper.showToast(mWeakActivity.get(), noticeContentPop);
                        return;
                    }
                }
            }
            showIndexToast();
        } catch (Throwable e) {
            showIndexToast();
        }
    }

    /**
     * In sell mode, every page permission check forces SPM mode on. A page passes when
     * jdtrafficmap__ plus its id is listed, or when the songlihuichang entry is listed and the id
     * is 8 digits starting with 0. Example: 01234567 passes, while 1234567 and 0123456a do not.
     */
    private boolean hasPageIdPermission(String oriPageId) {
        if (isSellMode) {
            isSpmMode = true;
        }
        if (sPageIdPermissionList != null && !TextUtils.isEmpty(oriPageId)) {
            if (sPageIdPermissionList.contains("jdtrafficmap__" + oriPageId)) {
                return true;
            }
            if (sPageIdPermissionList.contains("jdtrafficmap__songlihuichang")
                    && TextUtils.isDigitsOnly(oriPageId) && oriPageId.length() == 8 && "0".equals(oriPageId.substring(0, 1))) {
                return true;
            }
        }
        return false;
    }

    /**
     * No permission bean means no access. An app id equal to PermissionBean.JD_APP_ID always uses
     * the page id list, and other apps use the spm list only when ConfigManager enables spm
     * permission.
     */
    private boolean hasPermission(String oriPageId, String oriPageSpm) {
        if (MtaPopUtil.sPermissionBean == null) {
            return false;
        }
        if (PermissionBean.JD_APP_ID.equals(MtaPopUtil.sPermissionBean.getAppId())) {
            return hasPageIdPermission(oriPageId);
        }
        if (ConfigManager.instance().isSpmPermissionEnabled()) {
            return hasSpmPermission(oriPageSpm);
        } else {
            return hasPageIdPermission(oriPageId);
        }
    }

    /**
     * The full spm is matched first, then its first dot-separated segment. Example: if a.b.c is
     * not listed but a is, a.b.c passes. Any pass switches on the static SPM mode.
     */
    private boolean hasSpmPermission(String oriPageSpm) {
        if (sSpmPermissionList == null || TextUtils.isEmpty(oriPageSpm)) {
            return false;
        }
        if (sSpmPermissionList.contains(oriPageSpm)) {
            isSpmMode = true;
            return true;
        }
        try {
            String spmId = oriPageSpm.split("\\.")[0];
            if (sSpmPermissionList.contains(spmId)) {
                isSpmMode = true;
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    private void init() {
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return;
        }
        initTest();
        isCurrentPageVisible = true;
        // The handler takes the looper of the constructing thread, so the helper must be built on
        // a thread that has one, which in practice is the main thread, where all view work
        // happens.
        mHandler = new MessageHandler();
        mLoadingDialog = new NetLoadingDialog(mWeakActivity.get(), R.style.loading_dialog, "");
        try {
            // mDecorView is the root every trace walks. It is resolved only here, so a host window
            // created later is never traced.
            if (mWeakPopupWindow != null) {
                //弹窗类型
                mDecorView = mWeakPopupWindow.get().getContentView();
            } else if (mWeakDialogFragment != null) {
                //弹窗类型
                mDecorView = mWeakDialogFragment.get().getDialog().getWindow().peekDecorView();
            } else if ("JDservice_SecondStore".equals(mOriPageId) || isWindowDecorView) {
                //特殊处理
                mDecorView = mWeakActivity.get().getWindow().peekDecorView();
                if (mDecorView == null) {
                    mDecorView = mWeakActivity.get().getWindow().getDecorView();
                }
            } else if (mWeakDialog == null) {
                mDecorView = mWeakActivity.get().getWindow().getDecorView().findViewById(android.R.id.content);
            } else {
                mDecorView = mWeakDialog.get().getWindow().peekDecorView();
            }
            // Records the device language in the shared CommonParams.
            CommonParams.language = mWeakActivity.get().getResources().getConfiguration().locale.getLanguage();
        } catch (Exception ignore) {
        }
        // BASE_ADDRESS is a static field of PopDataManager, so the most recently initialised
        // instance decides the host for all requests.
        PopDataManager.BASE_ADDRESS = isTestAddress || LogUtil.isDebug() ? "https://beta-ge-app.example" : "https://ge-app.example";

        register();
        // Scrolling marks the tree dirty for the next UPDATE_VIEW tick and cancels queued taps, so
        // a tap recorded before the scroll is not acted on. On the product detail page this needs
        // the scroll setting in ConfigManager.
        mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (!"Productdetail_MainPage".equals(mOriPageId) || ConfigManager.instance().isScrollEnabled()) {
                    isScroll = true;
                    isDoubleTouch = false;
                    isSimulateClick = false;
                    isJumping = false;
                    if (mHandler != null) {
                        mHandler.removeMessages(18);
                        mHandler.removeMessages(19);
                    }
                }
            }
        };
        // On three listed pages, every layout pass also marks the tree dirty.
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if ("MyJD_Main".equals(mOriPageId) || "MessageCenterNew_Home".equals(mOriPageId) || "Search_Activity".equals(mOriPageId)) {
                    isScroll = true;
                }
            }
        };
        try {
            if (ConfigManager.instance().isRegisterTimeEnabled()) {
                DragonBean dragonBean = new DragonBean();
                dragonBean.event_id = "flowMap_register_time";
                dragonBean.page_id = mOriPageId;
                dragonBean.last_time = String.valueOf(DragonUtil.parseOpenAppTime);
                DragonUtil.registerMtaPopUtilTime = System.currentTimeMillis();
                dragonBean.cur_time = String.valueOf(DragonUtil.registerMtaPopUtilTime);
                DragonUtil.sendDragonData(dragonBean);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Start and end dates come from the permission bean. The static selected date survives across
     * instances unless it is empty or a reset is pending; in that case it becomes the bean's
     * current date, or the end date when that is empty.
     */
    private void initCalendar() {
        try {
            mStartDateString = sPermissionBean.getStartDate();
            mEndDateString = sPermissionBean.getEndDate();
            if (TextUtils.isEmpty(mSelectDateString) || isReSetPermission) {
                mSelectDateString = sPermissionBean.getCurDate();
                if (TextUtils.isEmpty(mSelectDateString)) {
                    mSelectDateString = mEndDateString;
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Keeps the static metric selection unless it is empty or a reset is pending, and then takes
     * the bean's default selection.
     */
    private void initIndex() {
        if (mSelectIndexBeanList == null || mSelectIndexBeanList.size() == 0 || isReSetPermission) {
            mSelectIndexBeanList = sPermissionBean.getSelectIndexBeanList();
        }
    }

    private void initPermission() {
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return;
        }
        try {
            initCalendar();
            initIndex();
            //默认选中第一个维度
            if (sPermissionBean.getDepartmentBean() != null && sPermissionBean.getDepartmentBean().getDepartmentItemList() != null && sPermissionBean.getDepartmentBean().getDepartmentItemList().size() != 0) {
                DepartmentItemBean departmentItemBean = (DepartmentItemBean) sPermissionBean.getDepartmentBean().getDepartmentItemList().get(0);
                if (departmentItemBean != null && departmentItemBean.getCategoryKey() != null && departmentItemBean.getCategoryType() != null) {
                    if (TextUtils.isEmpty(mSelectDepartmentKey)) {
                        this.mSelectDepartmentKey = departmentItemBean.getCategoryKey();
                        this.mSelectDepartmentType = departmentItemBean.getCategoryType();
                    }
                    mStaticSelectDepartmentKey = departmentItemBean.getCategoryKey();
                    mStaticSelectDepartmentType = departmentItemBean.getCategoryType();
                }
            }
            // The reset flag is cleared only after calendar and index have used it; an exception
            // before this point leaves it set for the next onResume.
            isReSetPermission = false;
        } catch (Exception ignore) {
        }
    }

    /**
     * Only ever switches test data and test address on, and only in debug builds.
     */
    private void initTest() {
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return;
        }
        try {
            //test config
            if (LogUtil.isDebug()) {
                if (ConfigManager.instance().isTestDataEnabled()) {
                    isTestData = true;
                }
                if (ConfigManager.instance().isTestAddressEnabled()) {
                    isTestAddress = true;
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Adds a delta to the current position; MoveAnimator calls this on every step.
     */
    private void move(View v, float deltaX, float deltaY) {
        v.setX(v.getX() + deltaX);
        v.setY(v.getY() + deltaY);
    }

    private boolean isNearestLeft;
    private boolean isDoubleTouch = false;
    private boolean isSimulateClick = false;

    public boolean isDataOn() {
        return isDataOn;
    }

    private void moveToEdge(View v) {
        moveToEdge(v, isNearestLeft(v), false);
    }

    /**
     * Snaps x to MARGIN_EDGE or to the width bound minus MARGIN_EDGE, and clamps y between 0 and
     * the parent height minus the icon height. Example: a height bound of 1800 and an icon 150 px
     * tall turn a drop at y -40 into 0 and a drop at y 1700 into 1650.
     */
    private void moveToEdge(View v, boolean isLeftEdge, boolean isNeedKeepY) {
        //X轴坐标
        float desX = isLeftEdge ? MARGIN_EDGE : mSettingScreenWidth - MARGIN_EDGE;
        float originY = v.getY(); // 移动前的Y坐标
        float marginTop = mSettingScreenHeight - v.getHeight();
        if (!isNeedKeepY && mPortraitY != 0) {
            originY = mPortraitY;
            clearPortraitY();
        }
        float desY = Math.min(Math.max(0, originY), marginTop);
        if (mMoveAnimator != null) {
            mMoveAnimator.startMove(v, desX, desY);
        }
    }

    /**
     * Compares the icon's left edge with half the width bound. Example: a bound of 960 puts the
     * split at 480.
     */
    public boolean isNearestLeft(View v) {
        int middle = mSettingScreenWidth / 2;
        isNearestLeft = (v.getX() < middle);
        return isNearestLeft;
    }

    /**
     * A press counts as a tap only when it is released within 150 ms of ACTION_DOWN, however far
     * the finger moved.
     */
    public boolean isOnClickEvent() {
        long duration = System.currentTimeMillis() - mSettingLastTouchDownTime;
        return duration < 150;
    }

    public void onResume() {
        if (!isFlowMapEnable || !ConfigManager.instance().isEnabled()) {
            return;
        }
        // In recycle mode onResume only resets state and restarts the refresh loop.
        if (recyclerPermission) {
            recyclerPermission();
            return;
        }


        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return;
        }
        // Nothing is drawn until the permission bean has a pin, a department bean, and start and
        // end dates.
        if (sPermissionBean == null || TextUtils.isEmpty(sPermissionBean.getPin())
                || sPermissionBean.getDepartmentBean() == null
                || TextUtils.isEmpty(sPermissionBean.getStartDate())
                || TextUtils.isEmpty(sPermissionBean.getEndDate())) {
            return;
        }
        if (!hasPermission(mOriPageId, mOriPageSpm) && !isTestData) {
            return;
        }
        // Repeated calls that CommonUtil reports as a fast request are ignored, except on the two
        // listed pages.
        if (CommonUtil.isFastRequest() && !"Live_VerticalVideo".equals(mOriPageId) && !"DiscoverPlat_rcmd2feeds".equals(mOriPageId)) {
            return;
        }
        isCurrentPageVisible = true;
        isJumping = false;
        // On the four listed pages, the water block is lifted 1000 ms after resuming.
        if ("MyJD_Main".equals(mOriPageId) || "MessageCenterNew_Home".equals(mOriPageId) || "ProductSale_MergeMain".equals(mOriPageId) || "ProductCoupon_MergeMain".equals(mOriPageId)) {
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(17, 1000);
            }
        }
        // Removing before sending keeps a single UPDATE_VIEW loop; without it, each onResume would
        // start another chain that keeps rescheduling itself.
        if (this.mHandler != null) {
            this.mHandler.removeMessages(20);
            this.mHandler.sendEmptyMessage(20);
        }

        if (isSellMode) {
            needOnResume = true;
        }
        // Full setup runs when needOnResume is set or on four listed pages, so on other pages,
        // returning from a detail page keeps the overlay that is already shown.
        if (needOnResume || "Shopcart_Main".equals(mOriPageId) || "MyJD_Main".equals(mOriPageId) || "MessageCenterNew_Home".equals(mOriPageId) || "Productdetail_Comment".equals(mOriPageId)) {
            //更新权限信息
            initPermission();
            //添加水印
            addWaterMarker();
            drawDataIconView();
            MtaUtil.sendFlowMapExp(mWeakActivity.get(), mOriPageId);
            if (isDataOn) {
                // The bubble request runs 500 ms later on the main looper, and only while data is
                // on.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestBubbleList();
                        if (LogUtil.isDebug()) {
                            LogUtil.w(TAG, "life cycle onResume() requestBubbleList() after " + System.currentTimeMillis());
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * Only three listed pages react. Every scroll state cancels queued taps, and newState 0,
     * RecyclerView's idle state, also marks the tree dirty.
     */
    public void onScrollStateChanged(int newState) {
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return;
        }
        try {
            if (!ConfigManager.instance().isEnabled() || !"Productdetail_MainPage".equals(mOriPageId)
                    && !"Search_Activity".equals(mOriPageId) && !"Search_ProductList".equals(mOriPageId)) {
                return;
            }
            LogUtil.i(TAG, "after onScrollStateChanged onScrollChanged");
            if (mHandler != null) {
                mHandler.removeMessages(18);
                mHandler.removeMessages(19);
            }
            isDoubleTouch = false;
            isSimulateClick = false;
            if (newState == 0) {
                isScroll = true;
            }
        } catch (Exception ignore) {
        }
    }

    public void onStop() {
        // Unlike onResume, the permission check comes before the enable check here.
        if (!hasPermission(mOriPageId, mOriPageSpm) && !isTestData) {
            return;
        }
        if (!isFlowMapEnable || !ConfigManager.instance().isEnabled()) {
            return;
        }
        if (recyclerPermission) {
            recyclerPermission();
            return;
        }


        // Tap state is reset even when needOnStop is false, so a page opened by a tap does not
        // come back to a half-finished double tap.
        isSimulateClick = false;
        isJumping = false;
        isDoubleTouch = false;
        if (!needOnStop) {
            return;
        }
        try {
            // Marking the page invisible stops requestBubbleList, and makes a
            // REQUEST_START_TRACE_MSG that arrives later call onStop again instead of drawing.
            isCurrentPageVisible = false;
            if (mWaterView != null && mWaterView.getViewTreeObserver() != null) {
                mWaterView.getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
                mWaterView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            }
            if (mWaterView != null && mWaterView.getParent() != null) {
                ViewGroup parent = (ViewGroup) mWaterView.getParent();
                parent.removeView(mWaterView);
                mWaterView = null;
            }
            if (mDataIconView != null && mDataIconView.getParent() != null) {
                ViewGroup parent = (ViewGroup) mDataIconView.getParent();
                parent.removeView(mDataIconView);
                mDataIconView = null;
                isSettingShow = false;
            }
            if (this.mHandler != null) {
                this.mHandler.removeMessages(20);
                this.mHandler.removeMessages(18);
                this.mHandler.removeMessages(19);
            }
            //重新绘制浮层
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    startTrace(false, true);
                }
            });
            clearBitMap();
            if (settingParent != null) {
                settingParent.setVisibility(View.GONE);
            }
            if (middleParent != null) {
                middleParent.setVisibility(View.GONE);
            }
            if (pageParent != null) {
                pageParent.setVisibility(View.GONE);
            }
            //设置icon图标
            setSettingSkin();
            // Clicks are disabled in UniqueIdHelper 100 ms later, after the posted trace above has
            // set that flag from isDataOn.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    UniqueIdHelper.getInstance().setClickDisabled(true);
                }
            }, 100);
        } catch (Exception e) {
        }
    }

    public void reStart() {
    }

    /**
     * 隐藏所有点位
     */
    public void removeAllBubble() {
        // Tears the overlay down like onStop, but ignores needOnStop and clears bubbles at once
        // through removeBubbleTrace instead of posting a trace.
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return;
        }
        isSimulateClick = false;
        isJumping = false;
        mWaterBlock = false;
        isDoubleTouch = false;
        isCurrentPageVisible = false;
        if (mWaterView != null && mWaterView.getViewTreeObserver() != null) {
            mWaterView.getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
            mWaterView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        }
        if (mWaterView != null && mWaterView.getParent() != null) {
            ViewGroup parent = (ViewGroup) mWaterView.getParent();
            parent.removeView(mWaterView);
            mWaterView = null;
        }
        if (mDataIconView != null && mDataIconView.getParent() != null) {
            ViewGroup parent = (ViewGroup) mDataIconView.getParent();
            parent.removeView(mDataIconView);
            mDataIconView = null;
            isSettingShow = false;
        }
        if (this.mHandler != null) {
            this.mHandler.removeMessages(20);
            this.mHandler.removeMessages(18);
            this.mHandler.removeMessages(19);
        }
        removeBubbleTrace();
        clearBitMap();
        if (settingParent != null) {
            settingParent.setVisibility(View.GONE);
        }
        if (middleParent != null) {
            middleParent.setVisibility(View.GONE);
        }
        if (pageParent != null) {
            pageParent.setVisibility(View.GONE);
        }
        //设置icon图标
        setSettingSkin();
    }

    private void recycleHistoryBitMap() {
    }

    /**
     * 刷新回收
     */
    private void recyclerPermission() {
        // Drops server data and cached bitmaps, removes the icon, adds the water view if missing
        // and restarts UPDATE_VIEW. Because isScroll is set, the first tick runs startTrace(false,
        // true), which clears every bubble and restores page clicks.
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return;
        }
        isSimulateClick = false;
        isJumping = false;
        mWaterBlock = false;
        isDoubleTouch = false;
        isScroll = true;
        isCurrentPageVisible = true;
        mBubbleListMap = null;
        mTNBubbleListMap.clear();
        clearBitMap();
        addWaterMarker();
        if (this.mDataIconView != null && this.mDataIconView.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) this.mDataIconView.getParent();
            viewGroup.removeView(this.mDataIconView);
            this.mDataIconView = null;
            isSettingShow = false;
        }
        if (this.mHandler != null) {
            this.mHandler.removeMessages(20);
            this.mHandler.removeMessages(18);
            this.mHandler.removeMessages(19);
            this.mHandler.sendEmptyMessage(20);
        }
    }

    /**
     * From API 34 registration goes through ReceiverRegistrar; on API 33 it is non-exported (older
     * versions have no such flag). It is unregistered only by JDMA_ACTION_REMOVE_ALL.
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    private void register() {
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return;
        }
        mDataUpdateReceiver = new DataUpdateReceiver();
        // One receiver per instance, registered once from init with the activity as context.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(JDMA_ACTION_SETTING);
        intentFilter.addAction(JDMA_ACTION_UNREGISTER);
        intentFilter.addAction(JDMA_ACTION_REMOVE_ALL);
        intentFilter.addAction(JDMA_ACTION_CLICK_TN);
        intentFilter.addAction(JDMA_ACTION_FLOW_ONRESUME);
        intentFilter.addAction(JDMA_ACTION_FLOW_ONSTOP);
        if (Build.VERSION.SDK_INT >= 34) {
            ReceiverRegistrar.registerActivityReceiver(mWeakActivity.get(), mDataUpdateReceiver, intentFilter);
        } else if (Build.VERSION.SDK_INT >= 33) {
            Api33Receivers.registerNotExported(mWeakActivity.get(), mDataUpdateReceiver, intentFilter);
        } else {
            mWeakActivity.get().registerReceiver(mDataUpdateReceiver, intentFilter);
        }
    }

    /**
     * Synchronous form of startTrace(false, true): it clears the hit list and walks the tree at
     * once, removing foregrounds and restoring clickability.
     */
    private void removeBubbleTrace() {
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return;
        }
        if (mWeakActivity == null || mWeakActivity.get() == null || mWeakActivity.get().getWindow() == null)
            return;
        if (mFloatViewList != null) {
            mFloatViewList.clear();
        }
        isScroll = false;
        traceView(mDecorView, false, true);
    }

    /**
     * 处理view 功能可用性
     */
    private void removeForegroundView(View v, boolean isDraw) {
        // Toggles clickability only, over this view and its visible descendants; no foreground is
        // changed here.
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup assemblyAdGroup = ((ViewGroup) v);
            sendViewClickMessage(assemblyAdGroup, isDraw);
            int childCount = assemblyAdGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = assemblyAdGroup.getChildAt(i);
                if (childView != null && childView.getVisibility() == View.VISIBLE) {
                    removeForegroundView(childView, isDraw);
                }
            }
        } else {
            sendViewClickMessage(v, isDraw);
        }
    }

    private void requestBubbleList() {
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return;
        }
        // Requests are skipped while the page is stopped.
        if (!isCurrentPageVisible)
            return;
        mClickDataSwitchTime = System.currentTimeMillis();
        // Shows the loading dialog with a 10 s fallback dismiss (16). Success or failure cancels
        // the fallback and schedules a 500 ms dismiss (15) instead.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(14);
            mHandler.sendEmptyMessageDelayed(16, 10000);
        }
        // Falls back to PermissionBean.JD_APP_ID when the bean has no app id.
        String appId = PermissionBean.JD_APP_ID;
        if (sPermissionBean != null && !TextUtils.isEmpty(sPermissionBean.getAppId())) {
            appId = sPermissionBean.getAppId();
        }
        PopDataManager.getInstance().request(PopDataManager.getBubbleListRequestBean(
                appId, mTrafficPageId, mOriPageSpm, mSelectDateString, mSelectIndexBeanList, mSelectDepartmentKey, mSelectDepartmentType, mExtMap), new PopDataManager.RequestCallback2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(final String mark, final String response) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(15, 500);
                    mHandler.removeMessages(16);
                }
                dragonRequestEndTime(response);
                mBubbleListBean = PopDataManager.parseBubbleListBean(response);
                mSettingIndexBeanList = mBubbleListBean.getIndexBeanList();
                mBubbleListMap = new HashMap<>();
                handleNotice(response);
                try {
                    if (mBubbleListBean != null && mBubbleListBean.getItemBeanList() != null) {
                        for (BubbleListItemBean bubbleListItemBean : mBubbleListBean.getItemBeanList()) {
                            if (bubbleListItemBean != null) {
                                mBubbleListMap.put(bubbleListItemBean.getID(), bubbleListItemBean);
                            }
                        }
                    }
                    mTNBubbleListMap.clear();
                    mTNBubbleListMap.putAll(mBubbleListMap);

                    if (mBubbleListBean != null && mBubbleListBean.getIndexBeanList() != null && mBubbleListBean.getIndexBeanList().size() != 0) {
                        mSelectIndexBeanList = new ArrayList<>();
                        for (IndexBean indexBean : mBubbleListBean.getIndexBeanList()) {
                            if (indexBean != null && "1".equals(indexBean.getSelect())) {
                                mSelectIndexBeanList.add(indexBean);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                sendFlowH5Message("1");

                if (mHandler != null) {
                    mHandler.sendEmptyMessage(12);
                }
            }

            @Override
            public void onFail(String mark, String errMessage, String response) {
                sendFlowH5Message("1");
                mSettingIndexBeanList = PopDataManager.parseSettingIndexBeanList(response);
                handleNotice(response);

                if (!mSettingIndexBeanList.isEmpty()) {
                    mSelectIndexBeanList = new ArrayList<>();
                    for (IndexBean indexBean : mSettingIndexBeanList) {
                        if (indexBean != null && "1".equals(indexBean.getSelect())) {
                            mSelectIndexBeanList.add(indexBean);
                        }
                    }
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(15, 500);
                    mHandler.removeMessages(16);
                }
                dragonRequestEndTime(response);
                mBubbleListMap = null;
                mTNBubbleListMap.clear();
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(12);
                }
                Message message = new Message();
                message.obj = errMessage;
                message.what = SHOW_ERROR_MSG;
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
                if (mWeakActivity != null) {
                    mWeakActivity.get();
                }
            }
        });
    }

    /**
     * The request is sent without using its result; the callbacks only log when it starts.
     */
    private void requestSellClick(String spm) {
        HttpRequestBean httpRequestBean = PopDataManager.getSellClickRequestBean(spm, mExtMap);
        PopDataManager.getInstance().request(httpRequestBean, new PopDataManager.RequestCallback2() {
            @Override
            public void onStart() {
                LogUtil.w(TAG, "nextUpdate");
            }

            @Override
            public void onSuccess(String mark, String response) {

            }

            @Override
            public void onFail(String mark, String errMessage, String response) {

            }
        });
    }

    /**
     * 绘制浮层
     */
    private void sendDrawFloatMessage(View view, FlowMapInterfaceBean flowMapInterfaceBean, boolean isDraw) {
        // isDraw here is the trace's visibility flag: true draws and false clears the foreground.
        // The two special pages draw only beans tagged with their own page id; elsewhere, beans
        // with no page id or with the current page id are drawn.
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return;
        }
        if (flowMapInterfaceBean == null) {
            return;
        }
        if (view == null) {
            return;
        }
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return;
        }
        if (isDraw) {
            if ("JDservice_SecondStore".equals(mOriPageId)) {
                if ("JDservice_SecondStore".equals(flowMapInterfaceBean.getPageId())) {
                    drawFloatView(view, flowMapInterfaceBean);
                }
            } else if ("MyJD_Main_New".equals(mOriPageId)) {
                if ("MyJD_Main_New".equals(flowMapInterfaceBean.getPageId())) {
                    drawFloatView(view, flowMapInterfaceBean);
                }
            } else {
                if (TextUtils.isEmpty(flowMapInterfaceBean.getPageId())) {
                    drawFloatView(view, flowMapInterfaceBean);
                } else if (flowMapInterfaceBean.getPageId().equals(mOriPageId)) {
                    drawFloatView(view, flowMapInterfaceBean);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setForeground(null);
            }
        }
    }

    /**
     * Packs switch status, SPM mode, date, metrics and department as JSON and hands it to
     * UniqueIdHelper. On a JSON error an empty string is still sent.
     */
    private void sendFlowH5Message(String switchStatus) {
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return;
        }
        if (!ConfigManager.instance().isMessageEnabled()) {
            return;
        }
        String nextUpdateString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("switchStatus", switchStatus);
            jsonObject.put("isSpmMode", isSpmMode ? "1" : "0");
            jsonObject.put("cur_date", mSelectDateString);
            jsonObject.put("is_beta", JDMaInterface.getFlowMapBeta());
            jsonObject.put("is_debug", (isTestData ? 1 : 0) + "");
            if (mSelectIndexBeanList != null && mSelectIndexBeanList.size() != 0) {
                JSONArray indexArray = new JSONArray();
                for (IndexBean indexBean : mSelectIndexBeanList) {
                    JSONObject indexJson = new JSONObject();
                    indexJson.put("key", indexBean.getKey());
                    indexJson.put("name", indexBean.getName());
                    indexJson.put("select", indexBean.getSelect());
                    indexArray.put(indexJson);
                }
                jsonObject.put("index_list", indexArray);
            }
            jsonObject.put("category_key", mSelectDepartmentKey);
            jsonObject.put("category_type", mSelectDepartmentType);
            nextUpdateString = jsonObject.toString();
        } catch (Exception ignored) {
        }

        UniqueIdHelper.getInstance().sendPayload(nextUpdateString);
    }

    /**
     * Broadcast each time the loading dialog is dismissed, whether or not a settings dialog is
     * open.
     */
    private void sendSettingDialogDismiss() {
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return;
        }
        Intent intent = new Intent(JDMA_ACTION_SETTING_DIALOG_DISMISS);
        mWeakActivity.get().sendBroadcast(intent);
    }

    /**
     * 处理view 功能可用性
     */
    private void sendViewClickMessage(View v, boolean isDraw) {
        // true disables click and long click on clickable views not tagged as exceptions, and
        // marks them with jdma_view_clickable. false re-enables only views carrying that mark. The
        // mark is never removed, so a view marked once is re-enabled by every later false pass.
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return;
        }
        if (v == null) {
            return;
        }
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return;
        }
        if (isDraw) {
            if (v.isClickable()) {
                if (!"1".equals(v.getTag(R.id.jdma_click_exception_id))) {
                    v.setTag(R.id.jdma_view_clickable, 1);
                    v.setClickable(false);
                    v.setLongClickable(false);
                }
            }
        } else {
            if ("1".equals(String.valueOf(v.getTag(R.id.jdma_view_clickable)))) {
                v.setClickable(true);
                v.setLongClickable(true);
            }
        }
    }

    /**
     * Snapshot taken on ACTION_DOWN; updateViewPosition measures finger travel from these raw
     * values, and isOnClickEvent measures press time from the timestamp.
     */
    private void setOriginalTouchParams(View v, MotionEvent event) {
        mSettingOriginalX = v.getX();
        mSettingOriginalY = v.getY();
        mSettingOriginalRawX = event.getRawX();
        mSettingOriginalRawY = event.getRawY();
        mSettingLastTouchDownTime = System.currentTimeMillis();
    }

    public static void setSelectDateString(String date) {
        mSelectDateString = date;
    }

    public static void setSelectIndexBeanList(List<IndexBean> list) {
        mSelectIndexBeanList = list;
    }

    /**
     * 设置icon图标
     */
    private void setSettingSkin() {
        // Applies isDataOn to the icon and its panels. On shows the setting panel, the middle and
        // page panels when configured, and imgAb according to isAb from the last response. Off
        // hides all panels and makes the water view transparent. Sell mode hides all three panels
        // in both states and only changes the switch text.
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return;
        }
        try {
            if (isDataOn) {
                if (imgSet != null) {
                    imgSet.setImageResource(R.drawable.jdma_setting_icon);
                }
                if (imgIcon != null) {
                    imgIcon.setImageResource(R.drawable.jdma_data_bar_on);
                }
                if (imgSet != null) {
                    imgSet.setImageResource(R.drawable.jdma_setting_icon);
                }
                if (mWaterView != null) {
                    mWaterView.setAlpha(1f);
                }
                if (settingParent != null) {
                    settingParent.setVisibility(View.VISIBLE);
                }
                if (ConfigManager.instance().isMiddleParentVisible() && middleParent != null) {
                    middleParent.setVisibility(View.VISIBLE);
                }
                if (ConfigManager.instance().isPageParentVisible() && pageParent != null) {
                    pageParent.setVisibility(View.VISIBLE);
                }
                // 根据isAb控制，ab实验图表
                if (imgAb != null && mBubbleListBean != null) {
                    if ("1".equals(mBubbleListBean.getIsAb())) {
                        imgAb.setVisibility(View.VISIBLE);
                    } else {
                        imgAb.setVisibility(View.GONE);
                    }
                }


                if (isSellMode) {
                    if (mSwitchDataText != null) {
                        mSwitchDataText.setText("关闭点位");
                    }
                }
            } else {
                if (imgIcon != null) {
                    imgIcon.setImageResource(R.drawable.jdma_data_bar_off);
                }
                if (mWaterView != null) {
                    mWaterView.setAlpha(0f);
                }
                if (settingParent != null) {
                    settingParent.setVisibility(View.GONE);
                }
                if (middleParent != null) {
                    middleParent.setVisibility(View.GONE);
                }
                if (pageParent != null) {
                    pageParent.setVisibility(View.GONE);
                }
                if (isSellMode) {
                    if (mSwitchDataText != null) {
                        mSwitchDataText.setText("打开点位");
                    }
                }
            }

            if (isSellMode) {
                if (middleParent != null) {
                    middleParent.setVisibility(View.GONE);
                }
                if (pageParent != null) {
                    pageParent.setVisibility(View.GONE);
                }
                if (settingParent != null) {
                    settingParent.setVisibility(View.GONE);
                }
            }
        } catch (Exception ignore) {
        }
    }

    private void setTouchViewBg(View viewLocation, TouchViewInfoBean bestTouchBean) {
    }

    /**
     * Example: a 1080x1920 parent and a 120 px wide icon give a width bound of 960 and a height
     * bound of 1920.
     */
    public void setViewGroupHeight(View v) {
        if (v.getParent() instanceof ViewGroup) {
            ViewGroup topLayout = (ViewGroup) v.getParent();
            if (topLayout != null) {
                mSettingScreenWidth = topLayout.getWidth() - v.getWidth();
                mSettingScreenHeight = topLayout.getHeight();
            }
        }
    }

    /**
     * 水印View 点击监听
     */
    private void setWaterViewTouchListener(View v) {
        // The first DOWN queues a single-tap message for 300 ms later, and a second DOWN before it
        // fires cancels it and sends a double tap at once. Taps on the icon, while jumping, during
        // a replayed click, while blocked or with data off pass through untouched.
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return;
        }
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (recyclerPermission) {
                        recyclerPermission();
                        return false;
                    }
                    if (isSimulateClick || isJumping || mWaterBlock) {
                        return false;
                    }
                    if (!isDataOn) {
                        return false;
                    }
                    if (BubblePopupHelper.isPointInView(mDataIconView, (int) event.getRawX(), (int) event.getRawY())) {
                        return false;
                    }

                    if (!isDoubleTouch) {
                        Message msg = new Message();
                        msg.obj = new int[]{(int) event.getRawX(), (int) event.getRawY()};
                        msg.what = NORMAL_VIEW_TOUCH_MSG;
                        mHandler.removeMessages(NORMAL_VIEW_TOUCH_MSG);
                        mHandler.removeMessages(DOUBLE_VIEW_TOUCH_MSG);
                        mHandler.sendMessageDelayed(msg, 300);
                        isDoubleTouch = true;
                    } else {
                        // The second tap sets isJumping, except in sell mode, so further taps are
                        // ignored until doTouch opens a page or gives up.
                        isJumping = !isSellMode;
                        Message msg = new Message();
                        msg.obj = new int[]{(int) event.getRawX(), (int) event.getRawY()};
                        msg.what = DOUBLE_VIEW_TOUCH_MSG;
                        mHandler.removeMessages(NORMAL_VIEW_TOUCH_MSG);
                        mHandler.removeMessages(DOUBLE_VIEW_TOUCH_MSG);
                        mHandler.sendMessage(msg);
                    }
                }
                return false;
            }
        });
    }

    /**
     * 显示日期toast
     */
    private void showIndexToast() {
        // The date and metric toast is never shown in sell mode.
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return;
        }
        if (!isSellMode) {
            BubblePopupHelper.showDataToast(mWeakActivity.get(), mSelectDateString, mSelectIndexBeanList);
        }
    }

    /**
     * 处理view 功能可用性
     *
     * @param visibility true 可见，false不可见
     */
    private void shutDownClickMessage(View v, boolean visibility) {
        // Same rule as sendViewClickMessage, used by trackViewOnlyClick to flip clickability
        // without touching foregrounds.
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return;
        }
        if (v == null) {
            return;
        }
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return;
        }
        if (visibility) {
            if (v.isClickable()) {
                if (!"1".equals(v.getTag(R.id.jdma_click_exception_id))) {
                    v.setTag(R.id.jdma_view_clickable, 1);
                    v.setClickable(false);
                    v.setLongClickable(false);
                }
            }
        } else {
            if ("1".equals(String.valueOf(v.getTag(R.id.jdma_view_clickable)))) {
                v.setClickable(true);
                v.setLongClickable(true);
            }
        }
    }

    /**
     * 模拟点击
     */
    private void simulateClick(float x, float y) {
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return;
        }
        try {
            // Maps raw screen coordinates into the host window and dispatches a DOWN then an UP.
            // For a dialog fragment, y loses the status bar height and the gap between screen
            // height and decor height.
            if (mWeakDialogFragment != null) {
                y = y - getStatusBarHeight(mWeakActivity.get()) - (CommonUtil.getScreenHeight(mWeakDialogFragment.get().getDialog().getContext()) - mWeakDialogFragment.get().getDialog().getWindow().getDecorView().getHeight());
            } else if (mWeakDialog != null && mWeakDialog.get() != null && mWeakDialog.get().getContext() != null
                    && mWeakDialog.get().getWindow() != null
                    && mWeakDialog.get().getWindow().getDecorView() != null) {

                // For a dialog, y first loses the status bar height when screen and display
                // heights match, or else that difference minus half the status bar; then it loses
                // the display-to-decor gap (all of it for gravity 1, half for gravity 2); x loses
                // half the width gap. Example: status bar 60, bottom gravity, display 2000, decor
                // 800: y 1500 becomes 1500 - 60 - 1200 = 240.
                if (!"CommentEditPageNew".equals(mOriPageId)) {
                    int screenHeight = CommonUtil.getScreenHeight(mWeakDialog.get().getContext());
                    int actualHeight = mWeakDialog.get().getWindow().getWindowManager().getDefaultDisplay().getHeight();
                    int navigationBarHeight = screenHeight - actualHeight;
                    y = y - (navigationBarHeight == 0 ? getStatusBarHeight(mWeakActivity.get()) : navigationBarHeight - (getStatusBarHeight(mWeakActivity.get()) / 2.0f));

                    if (mDialogGravity == 1) {
                        y = y - (actualHeight - mWeakDialog.get().getWindow().getDecorView().getHeight());
                    } else if (mDialogGravity == 2) {
                        y = y - (actualHeight - mWeakDialog.get().getWindow().getDecorView().getHeight()) / 2.0f;
                    }

                    int screenWidth = CommonUtil.getScreenWidth(mWeakDialog.get().getContext());
                    x = x - (screenWidth - mWeakDialog.get().getWindow().getDecorView().getWidth()) / 2.0f;
                }
            }
            MotionEvent downEvent = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100, MotionEvent.ACTION_DOWN, x, y, 0);
            // Popup content views get a DOWN whose y is relative to their own top on screen.
            if (mWeakPopupWindow != null) {
                int[] wh = new int[2];
                mWeakPopupWindow.get().getContentView().getLocationOnScreen(wh);
                float popupY = y - wh[1];
                MotionEvent popupDownEvent = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100, MotionEvent.ACTION_DOWN, x, popupY, 0);
                mWeakPopupWindow.get().getContentView().dispatchTouchEvent(popupDownEvent);
            } else if (mWeakDialogFragment != null) {
                mWeakDialogFragment.get().getDialog().dispatchTouchEvent(downEvent);
            } else if (mWeakDialog == null || mWeakDialog.get() == null) {
                mWeakActivity.get().dispatchTouchEvent(downEvent);
            } else {
                mWeakDialog.get().dispatchTouchEvent(downEvent);
            }

            MotionEvent upEvent = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis() + 100, MotionEvent.ACTION_UP, x, y, 0);
            if (mWeakPopupWindow != null) {
                mWeakPopupWindow.get().getContentView().dispatchTouchEvent(upEvent);
            } else if (mWeakDialogFragment != null) {
                mWeakDialogFragment.get().getDialog().dispatchTouchEvent(upEvent);
            } else if (mWeakDialog == null || mWeakDialog.get() == null) {
                mWeakActivity.get().dispatchTouchEvent(upEvent);
            } else {
                mWeakDialog.get().dispatchTouchEvent(upEvent);
            }
            // Both events came from MotionEvent.obtain, so they are recycled once dispatched.
            downEvent.recycle();
            upEvent.recycle();
            // Clicks are switched back off once the replayed tap is delivered, so the page only
            // reacts to this synthetic pair.
            trackViewOnlyClick(mDecorView, true, false);
        } catch (Exception ignore) {
        }
    }

    /**
     * Launches the web activity by class name with the full selection state. Bean fields are
     * appended to "", so null values arrive as the text null. Any failure, including a missing
     * activity or a non-Serializable list, is swallowed.
     */
    private void startJDMAWebActivity(String trafficPageId, String sourcePageSpm, List<IndexBean> mSelectIndexBeanList, String startDelateString, String endDelateString, String selectDateString, String selectDepartmentKey,
                                      PermissionBean permissionBean, FlowMapInterfaceBean flowMapInterfaceBean, String finallyViewId, List<IndexBean> indexBeanList, String url, final String isAB, String notifyActionMethod, final HashMap<String, String> extMap) {
        try {
            Intent intent = new Intent();
            intent.setClassName(mWeakActivity.get(), "com.weltetia.app.mall.open.JDMAWebActivity");

            intent.putExtra(PAGE_ID, trafficPageId);
            intent.putExtra(PAGE_SPM, sourcePageSpm);
            intent.putExtra(SELECT_DEPARTMENT_KEY, selectDepartmentKey);
            intent.putExtra(SELECT_INDEX_BEAN_LIST, (Serializable) mSelectIndexBeanList);
            intent.putExtra("support_index_list", (Serializable) indexBeanList);
            intent.putExtra(START_DATE_STRING, startDelateString);
            intent.putExtra(END_DATE_STRING, endDelateString);
            intent.putExtra(SELECT_DATE_STRING, selectDateString);
            intent.putExtra(JDMA_H5_URL, url);
            intent.putExtra(JDMA_IS_AB, isAB);
            intent.putExtra(JDMA_H5_JS_METHOD, notifyActionMethod);
            intent.putExtra(JDMA_H5_EXT_MAP, extMap);
            if (flowMapInterfaceBean != null) {
                intent.putExtra("finally_view_id", finallyViewId);
                intent.putExtra("bean_page_id", flowMapInterfaceBean.getPageId());
                intent.putExtra("floor_id", flowMapInterfaceBean.getFloorId());
                intent.putExtra("ext_floor_id", flowMapInterfaceBean.getExtFloorId());
                intent.putExtra("position_id", flowMapInterfaceBean.getPositionId());
                intent.putExtra("material_id", flowMapInterfaceBean.getMaterialId());
                intent.putExtra("material_name", flowMapInterfaceBean.getMaterialName());
                intent.putExtra("viewholder_pos", flowMapInterfaceBean.getViewHolderPos() + "");
                intent.putExtra("bean_y_off", flowMapInterfaceBean.getYOff() + "");
                intent.putExtra("bean_is_draw", flowMapInterfaceBean.isDrawBubble() + "");
                intent.putExtra("bean_has_parent_view", (flowMapInterfaceBean.getParentView() != null) + "");
                intent.putExtra("bean_event_id", flowMapInterfaceBean.getEventId() + "");
                intent.putExtra("search_source", flowMapInterfaceBean.getSearch_source() + "");
                intent.putExtra("spm", flowMapInterfaceBean.getSpm() + "");
                intent.putExtra("spm_biz_type", flowMapInterfaceBean.getBizType() + "");
                intent.putExtra("spm_material_name", flowMapInterfaceBean.getSpmMaterialName() + "");
                intent.putExtra("spm_filter", flowMapInterfaceBean.getSpmFilter() + "");
                intent.putExtra("click_spm", flowMapInterfaceBean.getClickSpm() + "");
                intent.putExtra("click_biz_type", flowMapInterfaceBean.getClickBiztype() + "");
            }
            intent.putExtra(PERMISSION_BEAN, permissionBean);
            this.mWeakActivity.get().startActivity(intent);
        } catch (Throwable ignored) {
        }
    }

    /**
     * The hit list is cleared at once, but the tree walk runs in a posted runnable, so doTouch and
     * getTouchViewId see an empty list until it runs. In recycle mode the walk always clears
     * bubbles; otherwise UniqueIdHelper's click-disabled state follows isDataOn and its paused
     * state follows visibility.
     */
    private void startTrace(final boolean visibility, final boolean isDraw) {
        if (mWeakActivity == null || mWeakActivity.get() == null) {
            return;
        }
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return;
        }
        if (mWeakActivity.get().getWindow() == null) {
            return;
        }
        if (mFloatViewList != null) {
            mFloatViewList.clear();
        }
        isScroll = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (recyclerPermission) {
                    traceView(mDecorView, false, true);
                    UniqueIdHelper.getInstance().setClickDisabled(true);
                    UniqueIdHelper.getInstance().setPaused(false);
                } else {
                    traceView(mDecorView, visibility, isDraw);
                    UniqueIdHelper.getInstance().setClickDisabled(!isDataOn);
                    UniqueIdHelper.getInstance().setPaused(visibility);
                }
            }
        });
    }

    /**
     * 处理view 功能可用性
     */
    private void traceView(View v, boolean visibility, boolean isDraw) {
        // Recursive walk from mDecorView. Each view's clickability is set from visibility, and its
        // bubble is drawn or cleared from its jdma_flow_map_tag_id bean. isDraw true also visits
        // invisible children, and RecyclerViews are walked only over the visible item range.
        if (v == null) {
            return;
        }
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return;
        }
        if (v instanceof RecyclerView) {
            try {
                RecyclerView recyclerView = (RecyclerView) v;
                sendViewClickMessage(recyclerView, visibility);
                FlowMapInterfaceBean flowMapInterfaceBean = (FlowMapInterfaceBean) recyclerView.getTag(R.id.jdma_flow_map_tag_id);
                sendDrawFloatMessage(recyclerView, flowMapInterfaceBean, visibility);
                if (recyclerView.getAdapter() != null && recyclerView.getLayoutManager() != null && recyclerView.getAdapter().getItemCount() > 0) {
                    int[] ints = BubblePopupHelper.getVisibleRange(recyclerView.getLayoutManager());
                    int startItemPosition = ints[0];
                    int endItemPosition = ints[1];
                    for (int i = startItemPosition; i <= endItemPosition; i++) {
                        try {
                            View view = recyclerView.getLayoutManager().findViewByPosition(i);
                            if (view == null)
                                continue;
                            flowMapInterfaceBean = (FlowMapInterfaceBean) view.getTag(R.id.jdma_flow_map_tag_id);
                            sendViewClickMessage(view, visibility);
                            // A child whose bean records a different adapter position than the one
                            // it is found at, for example pos 3 found at 7, is not drawn. Its
                            // foreground is cleared and clickability is reapplied across the whole
                            // list instead. Position -1 skips this check.
                            if (flowMapInterfaceBean != null && flowMapInterfaceBean.getViewHolderPos() != -1 && flowMapInterfaceBean.getViewHolderPos() != i) {
                                if (mWeakActivity == null || mWeakActivity.get() == null) {
                                    continue;
                                }
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    view.setForeground(null);
                                }
                                removeForegroundView(recyclerView, visibility);
                            } else {
                                traceView(view, visibility, isDraw);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup viewGroup = ((ViewGroup) v);
            sendViewClickMessage(viewGroup, visibility);
            FlowMapInterfaceBean flowMapInterfaceBean = (FlowMapInterfaceBean) v.getTag(R.id.jdma_flow_map_tag_id);
            sendDrawFloatMessage(v, flowMapInterfaceBean, visibility);
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = viewGroup.getChildAt(i);
                if (isDraw) {
                    if (childView == null) {
                        continue;
                    }
                } else {
                    if (childView == null || childView.getVisibility() != View.VISIBLE) {
                        continue;
                    }
                }
                traceView(childView, visibility, isDraw);
            }
        } else {
            sendViewClickMessage(v, visibility);
            FlowMapInterfaceBean flowMapInterfaceBean = (FlowMapInterfaceBean) v.getTag(R.id.jdma_flow_map_tag_id);
            sendDrawFloatMessage(v, flowMapInterfaceBean, visibility);
        }
    }

    /**
     * 处理view 功能可用性
     */
    private void trackViewOnlyClick(View v, boolean visibility, boolean isDraw) {
        // Clickability-only walk with the same child filter as traceView. A null root reaches the
        // leaf branch, which ignores null.
        if (!ConfigManager.instance().isEnabled() || !isFlowMapEnable) {
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup viewGroup = ((ViewGroup) v);
            shutDownClickMessage(viewGroup, visibility);
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = viewGroup.getChildAt(i);
                if (isDraw) {
                    if (childView == null) {
                        continue;
                    }
                } else {
                    if (childView == null || childView.getVisibility() != View.VISIBLE) {
                        continue;
                    }
                }
                trackViewOnlyClick(childView, visibility, isDraw);
            }
        } else {
            shutDownClickMessage(v, visibility);
        }
    }

    /**
     * 更新view位置
     */
    private void updateViewPosition(View v, MotionEvent event) {
        // The new position is the DOWN position plus the finger's raw travel, clamped to x from 0
        // to the width bound and y from 10 to the height bound minus the icon height. Example:
        // starting at (900, 500) with bound 960, a move of +200, -600 lands at (960, 10).
        float newX = mSettingOriginalX + (event.getRawX() - mSettingOriginalRawX);
        float newY = mSettingOriginalY + (event.getRawY() - mSettingOriginalRawY);
        //X轴坐标不能大于右边坐标
        if (newX < 0) {
            newX = 0;
        }
        if (newX > mSettingScreenWidth) {
            newX = mSettingScreenWidth;
        }
        v.setX(newX);
        // Y轴坐标不能大于底部坐标
        if (newY < mStatusBarHeight) {
            newY = mStatusBarHeight;
        }
        if (newY > mSettingScreenHeight - v.getHeight()) {
            newY = mSettingScreenHeight - v.getHeight();
        }
        v.setY(newY);
    }

    /**
     * Blank or "null" parts become the literal null, and all parts are joined with #. With three
     * segments, a.b.c becomes a.b.c#null#F#M and ignores the biz type. With four, a fourth segment
     * starting with a digit is dropped when a material name exists, so a.b.c.1x becomes
     * a.b.c#B#F#M; otherwise the whole spm is kept, as in a.b.c.d#B#F#M. Other lengths return the
     * spm unchanged.
     */
    public String getSpmId(String spm, String bizType, String spmFilter, String spmMaterialName) {
        if (TextUtils.isEmpty(bizType) || "null".equalsIgnoreCase(bizType)) {
            bizType = "null";
        }
        if (TextUtils.isEmpty(spmFilter) || "null".equalsIgnoreCase(spmFilter)) {
            spmFilter = "null";
        }
        if (TextUtils.isEmpty(spmMaterialName) || "null".equalsIgnoreCase(spmMaterialName)) {
            spmMaterialName = "null";
        }
        try {
            String[] splits = spm.split("\\.");
            if (splits.length == 3) {
                // 三段式需要扩充空位补齐
                spm = spm + "#" + "null" + "#" + spmFilter + "#" + spmMaterialName;
            }

            if (splits.length == 4) {
                boolean isDigitalFourthLetter = TextUtils.isDigitsOnly(splits[3].substring(0, 1));
                if (isDigitalFourthLetter) {
                    if (!TextUtils.isEmpty(spmMaterialName) && !"null".equalsIgnoreCase(spmMaterialName)) {
                        spm = splits[0] + "." + splits[1] + "." + splits[2] + "#" + bizType + "#" + spmFilter + "#" + spmMaterialName;
                    } else {
                        spm = spm + "#" + bizType + "#" + spmFilter + "#" + spmMaterialName;
                    }
                } else {
                    spm = spm + "#" + bizType + "#" + spmFilter + "#" + spmMaterialName;
                }
            }
            return spm;
        } catch (Throwable e) {

        }
        return spm;
    }

    public void setDebugMode(boolean debugMode) {
    }

    /**
     * Empty keys or values are ignored, and a later value for the same key replaces the earlier
     * one. The map itself is passed to every request and launch, so additions apply from the next
     * one.
     */
    public void setInitExtMap(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            try {
                if (mExtMap == null) {
                    mExtMap = new HashMap<>();
                }
                mExtMap.put(key, value);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Tagging also happens when only CommonParams.flowMapTagEnabled is on. Blacklisted event ids
     * are blanked on the bean itself, which turns its finalId into #floorId.
     */
    public void setViewTagFlowBean(View view, FlowMapInterfaceBean flowMapInterfaceBean) {
        if (view == null) {
            return;
        }
        if (flowMapInterfaceBean == null) {
            return;
        }
        if (CommonParams.flowMapTagEnabled || isFlowMapEnable && ConfigManager.instance().isEnabled()) {
            if (JDMaInterface.isBlackFlowEventId(flowMapInterfaceBean.getEventId())) {
                flowMapInterfaceBean.setEventId("");
            }
            view.setTag(R.id.jdma_flow_map_tag_id, flowMapInterfaceBean);
        }
    }

    /**
     * Bound to the looper of the thread that built the helper; the drawing, loading dialog and tap
     * handling driven by these messages all run there.
     */
    public class MessageHandler extends Handler {
        private MessageHandler() {
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_START_TRACE_MSG:
                    // A response that arrives after onStop calls onStop again instead of drawing.
                    if (!isCurrentPageVisible) {
                        onStop();
                        return;
                    }
                    if (mClickDataSwitchTime != 0 && mWeakActivity != null) {
                        long time = System.currentTimeMillis() - mClickDataSwitchTime;
                        mClickDataSwitchTime = 0;
                        MtaUtil.sendMcExpo(mWeakActivity.get(), mOriPageId, time);
                    }
                    try {
                        DragonBean drawStartBean = new DragonBean();
                        drawStartBean.event_id = "flowMap_draw_start_time";
                        drawStartBean.page_id = mOriPageId;
                        drawStartBean.last_time = String.valueOf(DragonUtil.requestEndTime);
                        DragonUtil.drawStartTime = System.currentTimeMillis();
                        drawStartBean.cur_time = String.valueOf(DragonUtil.drawStartTime);
                        DragonUtil.sendDragonData(drawStartBean);
                    } catch (Exception ignored) {
                    }
                    // Cached bitmaps are dropped so bubbles are re-rendered from the new data,
                    // then a trace draws with visibility set to isDataOn, which disables page
                    // clicks while data is on.
                    setSettingSkin();
                    clearBitMap();
                    startTrace(isDataOn, false);
                    break;
                case SHOW_ERROR_MSG:
                    try {
                        String message = (String) msg.obj;
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(mWeakActivity.get(), message, Toast.LENGTH_LONG).show();
                        }
                    } catch (Throwable e) {
                    }
                    break;
                case SHOW_LOADING_MSG:
                    // The dialog is shown only if it is not already showing, so repeated requests
                    // do not stack dialogs.
                    if (mLoadingDialog == null || mWeakActivity.get() == null) {
                        return;
                    }
                    if (!mLoadingDialog.isShowing()) {
                        mLoadingDialog.showDialog();
                    }
                    break;
                case DISMISS_LOADING_MSG:
                case DELAY_DISMISS_LOADING_MSG:
                    sendSettingDialogDismiss();
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        try {
                            mLoadingDialog.dismissDialog();
                        } catch (Exception e) {
                        }
                    }
                    break;
                case NORMAL_VIEW_TOUCH_MSG:
                    // Single tap: clickability is first restored across the tree, then
                    // getTouchViewId decides the tap. "0" means a bubble was tapped and handled.
                    // Otherwise clicks are disabled in UniqueIdHelper and the tap is replayed 50
                    // ms later, except for id sx_21; isSimulateClick makes the water view ignore
                    // the replayed DOWN.
                    int[] touchPoints = (int[]) msg.obj;
                    try {
                        trackViewOnlyClick(mDecorView, false, false);
                    } catch (Exception ignored) {
                    }
                    final String finalId = getTouchViewId(touchPoints);
                    if (finalId.equals("0")) {
                        return;
                    }
                    UniqueIdHelper.getInstance().setClickDisabled(true);
                    if (!"sx_21".equals(finalId)) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isSimulateClick = true;
                                simulateClick(touchPoints[0], touchPoints[1]);
                                isSimulateClick = false;
                                isDoubleTouch = false;
                                UniqueIdHelper.getInstance().setClickDisabled(false);
                            }
                        }, 50);
                    }
                    // This id ends in # because its floor part is empty; tapping it marks the tree
                    // dirty for the next tick.
                    if ("Search_Hotword_Expo#".equals(finalId)) {
                        isScroll = true;
                    }
                    break;
                case DOUBLE_VIEW_TOUCH_MSG:
                    // Ignored in sell mode, where the second tap did not set isJumping.
                    if (isSellMode) {
                        return;
                    }
                    doTouch((int[]) msg.obj);
                    isDoubleTouch = false;
                    break;
                case UPDATE_VIEW:
                    // Redraws only when something marked the tree dirty and the page is visible,
                    // then reschedules itself: 1000 ms on Search_ProductList and 1100 ms on every
                    // other page. onStop and removeAllBubble end the loop by removing pending 20
                    // messages.
                    if (isScroll && isCurrentPageVisible) {
                        if (recyclerPermission) {
                            startTrace(false, true);
                        } else {
                            startTrace(isDataOn, false);
                        }
                        isScroll = false;
                    }
                    if (mHandler != null) {
                        long time;
                        if ("MyJD_Main".equals(mOriPageId) || !"Search_ProductList".equals(mOriPageId)) {
                            time = 1100;
                        } else {
                            time = 1000;
                        }
                        mHandler.sendEmptyMessageDelayed(UPDATE_VIEW, time);
                    }
                    break;
                case UPDATE_REMOVE_VIEW:
                    startTrace(false, true);
                    break;
                case WATER_BLACK:
                    mWaterBlock = false;
                    break;
                default:
                    break;
            }
        }
    }

    public class DataUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                // Settings results apply only when PAGE_NAME matches this instance's identity id.
                // Metrics, date and department (key and type together) are each replaced only when
                // present, then bubbles are reloaded if data is on.
                case JDMA_ACTION_SETTING:
                    String identityPageId = intent.getStringExtra(PAGE_NAME);
                    if (TextUtils.isEmpty(identityPageId) || !identityPageId.equals(mIdentityPageId)) {
                        return;
                    }
                    List<IndexBean> indexBeanList = (List<IndexBean>) intent.getSerializableExtra(JDMA_ACTION_INDEX_BEAN);
                    if (indexBeanList != null) {
                        mSelectIndexBeanList = indexBeanList;
                    }
                    String dataString = intent.getStringExtra(JDMA_ACTION_TIME_DATE);
                    if (!TextUtils.isEmpty(dataString)) {
                        mSelectDateString = dataString;
                    }
                    String category_key = intent.getStringExtra(JDMA_ACTION_DEPARTMENT_KEY);
                    String category_type = intent.getStringExtra(JDMA_ACTION_DEPARTMENT_TYPE);
                    if (!TextUtils.isEmpty(category_key) && !TextUtils.isEmpty(category_type)) {
                        mSelectDepartmentKey = category_key;
                        mSelectDepartmentType = category_type;
                        mStaticSelectDepartmentKey = category_key;
                        mStaticSelectDepartmentType = category_type;
                    }
                    //重新发送请求
                    if (isDataOn) {
                        requestBubbleList();
                    }
                    break;
                // Removes everything, turns the feature off through the static flag and
                // unregisters this receiver, so later constructors skip init while the flag stays
                // false.
                case JDMA_ACTION_REMOVE_ALL:
                    needOnStop = true;
                    needOnResume = false;
                    removeAllBubble();
                    isFlowMapEnable = false;
                    if (mWeakActivity != null && mWeakActivity.get() != null && mDataUpdateReceiver != null) {
                        mWeakActivity.get().unregisterReceiver(mDataUpdateReceiver);
                        mDataUpdateReceiver = null;
                    }
                    break;
                // Opens the detail page for a bubble tapped through a broadcast, but only in the
                // current page's instance and with data on. mBubbleListBean must already be
                // loaded; otherwise the exception is swallowed and nothing opens.
                case JDMA_ACTION_CLICK_TN:
                    try {
                        String url = "https://flow-static.example?flowkey=" + System.currentTimeMillis();
                        if (LogUtil.isDebug() || isTestData) {
                            url = "https://beta-flow-static.example?flowkey=" + System.currentTimeMillis();
                        }

                        String finallyViewId = intent.getStringExtra(EXTRA_TN_VIEW_FINALID);
                        FlowMapInterfaceBean flowMapInterfaceBean = (FlowMapInterfaceBean) intent.getSerializableExtra(EXTRA_TN_FLOWMAP_BEAN);
                        String isAb = "";
                        if (mBubbleListMap != null && mBubbleListMap.get(finallyViewId) != null) {
                            isAb = mBubbleListMap.get(finallyViewId).getIsAB();
                        }
                        if (mOriPageId.equals(mCurPageId) && isDataOn) {
                            if (!ConfigManager.instance().isDirectWebMode()) {
                                MaterialPositionH5Page.start(mWeakActivity.get(), mTrafficPageId, mOriPageSpm, mSelectIndexBeanList, mStartDateString, mEndDateString, mSelectDateString, mSelectDepartmentKey, sPermissionBean, flowMapInterfaceBean, finallyViewId, mBubbleListBean.getIndexBeanList(), url, isAb,
                                        "flowMapHalfModalBridge", mExtMap);
                            } else {
                                startJDMAWebActivity(mTrafficPageId, mOriPageSpm, mSelectIndexBeanList, mStartDateString, mEndDateString, mSelectDateString, mSelectDepartmentKey, sPermissionBean, flowMapInterfaceBean, finallyViewId, mBubbleListBean.getIndexBeanList(), url, isAb,
                                        "flowMapHalfModalBridge", mExtMap);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    break;
                // Broadcast forms of the lifecycle calls, with the same checks as calling onResume
                // and onStop directly.
                case JDMA_ACTION_FLOW_ONRESUME:
                    onResume();
                    break;
                case JDMA_ACTION_FLOW_ONSTOP:
                    onStop();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Moves the icon toward its target by posting itself to the main looper again until 400 ms
     * have passed since startMove.
     */
    public class MoveAnimator implements Runnable {
        private View view;
        private long startTime;
        private float targetX;
        private float targetY;
        private Handler handler = new Handler(Looper.getMainLooper());

        /**
         * 开始移动
         *
         * @param view    移动的view
         * @param targetX 移动到的目标点X
         * @param targetY 移动到的目标点Y
         */
        public void startMove(View view, float targetX, float targetY) {
            this.targetX = targetX;
            this.targetY = targetY;
            this.view = view;
            startTime = System.currentTimeMillis();
            handler.post(this);
        }

        /**
         * Removes any queued step, so a snap in progress stops where it is.
         */
        public static void cancelAnimation(MoveAnimator animator) {
            animator.stopAnimation();
        }

        private void stopAnimation() {
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            if (view == null || view.getRootView() == null || view.getRootView().getParent() == null) {
                return;
            }
            // Each step covers a fraction of the remaining distance, where the fraction is elapsed
            // time divided by 400 and capped at 1. Example: at 100 ms a view 200 px away moves 50
            // px, and at 400 ms it lands exactly. The step is skipped once the view has left its
            // window.
            float progress = Math.min(1, (System.currentTimeMillis() - startTime) / 400f);
            float deltaX = (targetX - view.getX()) * progress;
            float deltaY = (targetY - view.getY()) * progress;
            move(view, deltaX, deltaY);

            if (progress < 1) {
                handler.post(this);
            }
        }
    }
}
