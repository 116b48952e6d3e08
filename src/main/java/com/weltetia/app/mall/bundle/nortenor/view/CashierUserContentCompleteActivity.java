/*
 * Shows the payment-completed page and keeps its reporting and bridge callbacks in step with the
 * activity lifecycle. onCreate copies order and payment extras from the launching Intent into the
 * view model state. It then builds controllers for the title bar, loading view, error view, page
 * data, recommendation floors and back-to-top icon, most of which observe LiveData on the
 * activity-scoped NorteNorViewModel, and finally requests the page data. onChanged refreshes the
 * title and error views. onResume, onStop and finish send page-view and return events through the
 * shared EventReporter params map, and onDestroy sends the return event if it was not sent yet,
 * then detaches the controllers from the activity.
 */
package com.weltetia.app.mall.bundle.nortenor.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.aura.config.CashierMtaReporter;
import app.cashier.callback.CashierResultCallback;
import app.nortenor.title.BackClickListener;
import app.nortenor.title.CompleteDataObserver;
import app.nortenor.title.CompleteState;
import app.nortenor.title.ErrorViewObserver;
import app.nortenor.title.LoadingStateController;
import app.nortenor.title.RecommendScrollListener;
import app.nortenor.title.TitleBarController;
import app.nortenor.title.TitleScrollListener;
import app.nortenor.title.ToIndexClickListener;
import app.nortenor.title.TopIconClickListener;
import app.nortenor.title.TopIconController;
import util.ActivityUtil;
import app.json.JsonUtil;
import app.json.LoginRiskUtil;
import app.json.ReportHelper;
import app.json.RouterUtil;
import cashier.report.EventReporter;
import cashier.report.MtaEventData;
import nortenor.NorteNorViewModel;
import business.CashierBusinessHelper;
import cashierlivedata.CompleteDataLiveData;
import cashierlivedata.FinishCallbackHolder;
import cashierlivedata.FinishChecker;

import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.selroza.risk.biometric.core.BiometricManager;
import com.weltetia.app.mall.bundle.nortenor.R;
import com.weltetia.app.mall.bundle.nortenor.aac.activity.AbsCashierActivity;
import com.weltetia.app.mall.bundle.nortenor.entity.CashierUserContentCompleteCommonData;
import com.weltetia.app.mall.bundle.nortenor.entity.CashierUserContentCompleteGuideBarData;
import com.weltetia.app.mall.bundle.nortenor.impl.CashierUserContentCompleteCreateFloorViewImpl;
import com.weltetia.app.mall.bundle.nortenor.protocol.manager.NorteNorImplManager;
import com.weltetia.app.mall.bundle.nortenor.protocol.mta.IMta;
import com.weltetia.app.mall.bundle.nortenor.protocol.ui.title.IThemeTitle;
import com.weltetia.app.mall.bundle.nortenor.protocol.ui.title.ITitleChangeEventCreator;
import com.weltetia.app.mall.bundle.nortenor.protocol.ui.title.ITitleThemeChangeEvent;
import com.weltetia.app.mall.bundle.nortenor.recommend.UCFinishRecommendRecyclerView;
import com.weltetia.app.mall.bundle.nortenor.widget.CashierUserContentTitleCenterView;
import com.weltetia.app.mall.bundle.nortenor.widget.CashierUserContentTitleLeftView;
import com.weltetia.app.mall.bundle.nortenor.widget.CashierUserContentTitleRightView;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.unification.uniwidget.UnErrorPageView;
import com.weltetia.common.utils.DeepDarkChangeManager;
import com.weltetia.common.utils.ProcessUtil;
import com.weltetia.common.utils.UserUtil;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdma.widget.MtaPopUtil;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.sdk.bmode.util.JDBModeUtils;
import com.weltetia.sdk.jdcrashreport.CashierPageHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class CashierUserContentCompleteActivity extends AbsCashierActivity<NorteNorViewModel, CashierPageHelper> implements Observer<Integer> {
    /**
     * Cleared by onStop when the process is no longer in the foreground, so the next onResume
     * skips the page-view report; only an onStop that runs while in the foreground sets it back to
     * true.
     */
    public boolean resumeMtaEnabled = true;
    public UCFinishRecommendRecyclerView recommendView;
    public TitleBarController titleController;
    public ErrorViewObserver errorController;
    public CompleteDataObserver dataObserver;
    public CompleteState pageController;
    public CashierUserContentCompleteCreateFloorViewImpl floorView;
    public LoadingStateController loadingController;
    public TopIconController topIconController;
    /**
     * Set at the end of finish(); onDestroy calls finish() only while this is false, so the return
     * event is also sent when the activity is destroyed without finish() having run.
     */
    public boolean finishSent = false;
    /**
     * Set by onStop when bridge callbacks are waiting in the view model's paramMap while the app
     * stays in the foreground; onResume answers them and then resets this flag.
     */
    public boolean pendingResumeCallbacks = false;
    /**
     * Created only when both flow-map switches are on, so every later use is guarded by the same
     * checks plus a null test.
     */
    public MtaPopUtil mtaPopUtil;

    @Override
    public final int getLayoutId() {
        // Side effect: turns on the inherited statusBarTransparentEnable flag whenever the layout
        // id is requested.
        statusBarTransparentEnable = true;
        return R.layout.lib_cashier_user_content_complete_layout;
    }

    @Override
    public final void finish() {
        // The base finish runs first; the cleanup and the return-click report below happen after
        // it.
        super.finish();
        // Drops the recommendation list's pending idle work so it does not run after the page has
        // closed.
        if (recommendView != null) {
            recommendView.removeIdleHandler();
        }
        // The shared common-data entry is removed only when the page controller exists. onDestroy
        // calls finish() before it nulls pageController, so this path also runs from onDestroy.
        if (pageController != null) {
            TaroNative taroNative = TaroNative.INSTANCE;
            if (taroNative.getTNStorage() != null) {
                taroNative.getTNStorage().removeStorage("Cashier_finish_common_data", "dynCommonData");
            }
        }
        // Rebuilds the shared params map from scratch so the report carries at most the appid. For
        // example, appId "A1" gives a one-entry map {appid=A1}, and an empty appId gives an empty
        // map.
        EventReporter reporter = EventReporter.getInstance();
        if (reporter.params == null) {
            reporter.params = new HashMap<>();
        }
        reporter.params.clear();
        if (!TextUtils.isEmpty(reporter.appId)) {
            reporter.params.put("appid", reporter.appId);
        }
        String extJson = JsonUtil.toJson(reporter.params);
        // Any failure from the reporter is printed and swallowed, so finishing never fails because
        // of reporting.
        try {
            IMta mta = NorteNorImplManager.getMta();
            if (mta != null) {
                mta.sendClickDataWithExt(getApplicationContext(), "payment_completed_return_superior", "", "payment_completed", getClass().getName(), "", extJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Marked as sent even when the reporter was null or threw, so onDestroy does not call
        // finish() a second time.
        finishSent = true;
    }

    /**
     * The received value is used only as a null check: any non-null value re-applies the theme to
     * the title view and refreshes the error page.
     */
    @Override
    public final void onChanged(@Nullable Integer integer) {
        if (integer != null) {
            if (titleController != null) {
                View titleView = titleController.rootView;
                if (titleView != null) {
                    IThemeTitle themeTitle = NorteNorImplManager.getThemeTitle();
                    if (themeTitle != null) {
                        themeTitle.loadTheme(titleView);
                    }
                    CashierUserContentCompleteGuideBarData guideBarData = titleController.guideBarData;
                    // Skin-style guide bars use the skin button and title colour updates; all
                    // other cases, including a null guide bar, use the plain title type and
                    // colour.
                    if (guideBarData != null && guideBarData.isSkinStyle()) {
                        titleController.updateSkinButtons();
                        titleController.updateSkinCenterTitleColor();
                    } else {
                        titleController.updateTitleType();
                        titleController.updateCenterTitleColor();
                    }
                    titleController.loadCenterImage();
                    View rootLayout = titleController.headerView;
                    if (rootLayout != null) {
                        // Same background rule as in onCreate: near-black in dark mode and light
                        // grey otherwise.
                        rootLayout.setBackgroundColor(Color.parseColor(CashierPageHelper.isDarkMode() ? "#0A0A0A" : "#F6F6F6"));
                    }
                }
            }
            if (errorController != null) {
                View errorView = errorController.errorView;
                // Only an UnErrorPageView can refresh itself; other error view types are left as
                // they are.
                if (errorView instanceof UnErrorPageView) {
                    ((UnErrorPageView) errorView).refresh();
                }
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Skipped when the activity is no longer valid, so a late configuration change does not
        // touch views that are being torn down.
        if (LoginRiskUtil.isActivityValid(this)) {
            if (titleController instanceof TitleBarController) {
                RecyclerView recyclerView = titleController.recyclerView;
                if (recyclerView != null) {
                    ((UCFinishRecommendRecyclerView) recyclerView).scrollToTop();
                    recyclerView.scrollToPosition(0);
                    // Resets the controller's stored offset along with the list position so the
                    // title bar state below is computed from the top of the list.
                    titleController.scrollOffset = 0;
                    titleController.onScroll(0, 180);
                }
            }
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // When this switch returns true, multi-language support is turned off both in the view
        // model state and in the inherited flag. Both switches are read before super.onCreate
        // runs.
        boolean disableMultiLan = androidx.core.text.b_2.a("JDCashier", "enableMultiLan", "switch", "1", "0");
        getViewModel().getState().multiLanEnabled = !disableMultiLan;
        if (disableMultiLan) {
            enableMultiLan = false;
        }

        boolean translateSwitch = androidx.core.text.b_2.a("JDCashier", "unSupportAutoTrans", "switch", "", "1");
        if (translateSwitch) {
            enableAutoTranslate = false;
        }

        // Everything after this point needs the content view, because the views are looked up by
        // id.
        super.onCreate(savedInstanceState);
        try {
            new SimpleDateFormat("yyMMddHHmmssZ", Locale.getDefault()).format(Calendar.getInstance().getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Change animations are turned off so updating an item in place does not cross-fade the
        // recommendation rows.
        recommendView = findViewById(R.id.lib_cashier_user_content_complete_recyclerview);
        if (recommendView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recommendView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        NorteNorViewModel viewModel = getViewModel();
        Intent intent = getIntent();
        // Missing extras leave null in the state. paySourceId is the exception: it falls back to
        // "-1", so an absent or empty value gives "-1" and "12" stays "12".
        if (intent != null) {
            viewModel.getState().homeLinkDefaultHome = intent.getStringExtra("homeLinkDefaultHome");
            viewModel.getState().payId = intent.getStringExtra("payId");
            viewModel.getState().appId = intent.getStringExtra("appId");
            viewModel.getState().scene = intent.getStringExtra("scene");
            viewModel.getState().paySign = intent.getStringExtra("paySign");
            viewModel.getState().orderId = intent.getStringExtra("orderId");
            viewModel.getState().orderType = intent.getStringExtra("orderType");
            viewModel.getState().orderPrice = intent.getStringExtra("orderPrice");
            viewModel.getState().channelCode = intent.getStringExtra("channelCode");
            viewModel.getState().orderTypeCode = intent.getStringExtra("orderTypeCode");
            viewModel.getState().businessMapInfo = intent.getStringExtra("businessMapInfo");
            viewModel.getState().submitOrderExtFlag = intent.getStringExtra("submitOrderExtFlag");
            viewModel.getState().successNotification = intent.getStringExtra("successNotification");
            viewModel.getState().successDynamicStyle = intent.getStringExtra("successDynamicStyle");
            viewModel.getState().paySourceId = TextUtils.isEmpty(intent.getStringExtra("paySourceId")) ? "-1"
                    : intent.getStringExtra("paySourceId");
            // Falls back to the current business mode when no cashier type is passed
            String currentMode;
            // Lookup errors are printed, and the mode falls back to an empty string instead of
            // failing page creation.
            if (TextUtils.isEmpty(intent.getStringExtra("platPayCashierType"))) {
                try {
                    currentMode = JDBModeUtils.getCurrentMode();
                } catch (Exception e) {
                    e.printStackTrace();
                    currentMode = "";
                }
            } else {
                currentMode = intent.getStringExtra("platPayCashierType");
            }
            viewModel.getState().platPayCashierType = currentMode;
            viewModel.getState().expLabel = intent.getStringExtra("expLabel");
            viewModel.getState().touchstoneExpIds = intent.getStringExtra("touchstone_expids");
        }
        // Each controller is built only while its field is null, so this setup runs at most once
        // per instance.
        if (titleController == null) {
            titleController = new TitleBarController();
            titleController.scrollState = 1;
            titleController.scrollOffset = 0;
            titleController.documentTitle = "";
            titleController.activity = this;
            titleController.recyclerView = recommendView;
            titleController.titleBar = (RelativeLayout) getWindow().findViewById(R.id.lib_cashier_user_content_complete_title_root);
            titleController.headerView = getWindow().findViewById(R.id.lib_cashier_user_content_complete_root_layout);
            // The FinishChecker is created lazily on the shared view model, and the title
            // controller observes it with the activity as lifecycle owner.
            if (ActivityUtil.isActive(this)) {
                NorteNorViewModel mViewModel = new ViewModelProvider(this).get(NorteNorViewModel.class);
                if (mViewModel.checker == null) {
                    mViewModel.checker = new FinishChecker();
                }
                mViewModel.checker.observe(titleController.activity, titleController);
            }
            // Theme change events are registered only when a creator exists; onDestroy unregisters
            // the same instance.
            ITitleChangeEventCreator titleChangeEventCreator = NorteNorImplManager.getTitleChangeEventCreator();
            if (titleChangeEventCreator != null) {
                titleController.themeChangeEvent = titleChangeEventCreator.instanceTitleThemeChangeEvent();
            }
            ITitleThemeChangeEvent themeChangeEvent = titleController.themeChangeEvent;
            if (themeChangeEvent != null) {
                themeChangeEvent.registerTitleThemeChangeEvent(titleController);
            }
            CashierUserContentCompleteActivity ownerActivity = titleController.activity;
            // Without a theme provider the title view stays null, and every step below that needs
            // it is skipped.
            IThemeTitle themeTitle = NorteNorImplManager.getThemeTitle();
            View titleView;
            if (themeTitle != null && ownerActivity != null) {
                titleView = themeTitle.instanceTitleView(ownerActivity);
            } else {
                titleView = null;
            }
            titleController.rootView = titleView;
            if (titleView != null) {
                // Full width and wrap-content height inside the RelativeLayout title bar, with a
                // freshly generated id so the view has a unique id.
                titleView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
                titleController.rootView.setId(View.generateViewId());
                // Each theme call fetches the provider again and checks it for null, so a missing
                // provider skips that step only.
                View customOpenView = titleController.rootView;
                IThemeTitle customOpenTheme = NorteNorImplManager.getThemeTitle();
                if (customOpenView != null && customOpenTheme != null) {
                    customOpenTheme.setCustomOpen(customOpenView, true);
                }
                View backDrawableView = titleController.rootView;
                IThemeTitle backDrawableTheme = NorteNorImplManager.getThemeTitle();
                if (backDrawableView != null && backDrawableTheme != null) {
                    backDrawableTheme.setLeft1BackDrawableId(backDrawableView);
                }
                View statusBarView = titleController.rootView;
                IThemeTitle statusBarTheme = NorteNorImplManager.getThemeTitle();
                if (statusBarView != null && statusBarTheme != null) {
                    statusBarTheme.setStatusBarHint(statusBarView, true);
                }
                View loadThemeView = titleController.rootView;
                IThemeTitle loadTheme = NorteNorImplManager.getThemeTitle();
                if (loadTheme != null) {
                    loadTheme.loadTheme(loadThemeView);
                }
                View rightTextView = titleController.rootView;
                IThemeTitle rightTextTheme = NorteNorImplManager.getThemeTitle();
                if (rightTextTheme != null && rightTextView != null) {
                    // The right text stays invisible, keeping its space, while the left image
                    // below is removed from layout with GONE.
                    rightTextTheme.setRightTv1Visibility(rightTextView, View.INVISIBLE);
                }
                View leftImageView = titleController.rootView;
                IThemeTitle leftImageTheme = NorteNorImplManager.getThemeTitle();
                if (leftImageTheme != null && leftImageView != null) {
                    leftImageTheme.setLeft1ImageViewVisibility(leftImageView, View.GONE);
                }
                titleController.updateTitleType();
            }
            // The right view is created on demand and made visible. Its back-page click goes to
            // ToIndexClickListener, whatever theme is present.
            if (titleController.rightTitleView == null) {
                titleController.rightTitleView = new CashierUserContentTitleRightView(titleController.activity);
            }
            View rightContentView = titleController.rightTitleView.contentView;
            if (rightContentView != null) {
                rightContentView.setVisibility(View.VISIBLE);
            }
            View rightHostView = titleController.rootView;
            if (rightHostView != null) {
                CashierUserContentTitleRightView rightView = titleController.rightTitleView;
                IThemeTitle rightTheme = NorteNorImplManager.getThemeTitle();
                if (rightTheme != null) {
                    rightTheme.setRightView(rightHostView, rightView);
                }
            }
            titleController.rightTitleView.setBackPageOnClickListener(new ToIndexClickListener(titleController));
            if (titleController.centerTitleView == null) {
                titleController.centerTitleView = new CashierUserContentTitleCenterView(titleController.activity);
            }
            View centerHostView = titleController.rootView;
            if (centerHostView != null) {
                CashierUserContentTitleCenterView centerView = titleController.centerTitleView;
                IThemeTitle centerTheme = NorteNorImplManager.getThemeTitle();
                if (centerTheme != null) {
                    centerTheme.setCenterView(centerHostView, centerView);
                }
            }
            // The left view shows the back button and sends clicks to BackClickListener.
            if (titleController.leftTitleView == null) {
                titleController.leftTitleView = new CashierUserContentTitleLeftView(titleController.activity);
            }
            titleController.leftTitleView.showBackBtn();
            View leftHostView = titleController.rootView;
            if (leftHostView != null) {
                CashierUserContentTitleLeftView leftView = titleController.leftTitleView;
                IThemeTitle leftTheme = NorteNorImplManager.getThemeTitle();
                if (leftTheme != null) {
                    leftTheme.setLeftView(leftHostView, leftView);
                }
            }
            titleController.leftTitleView.setBackOnClickListener(new BackClickListener(titleController));
            // The title bar's children are replaced only when both the bar and the themed title
            // view exist, so the themed view is its single child.
            ViewGroup titleRoot = titleController.titleBar;
            if (titleRoot != null && titleController.rootView != null) {
                titleRoot.removeAllViews();
                titleRoot.addView(titleController.rootView);
            }
            RecyclerView titleRecyclerView = titleController.recyclerView;
            if (titleRecyclerView != null) {
                // Scrolling the recommendation list drives the title controller's scroll state.
                titleRecyclerView.addOnScrollListener(new TitleScrollListener(titleController));
            }
            BaseActivity baseActivity = titleController.activity;
            // Falls back to an empty label when the controller has no activity.
            String completeText = baseActivity != null
                    ? baseActivity.getResources().getString(R.string.JDCF_complete)
                    : "";
            CashierUserContentTitleRightView backPageView = titleController.rightTitleView;
            if (backPageView != null) {
                backPageView.setBackPageText(completeText);
            }
            // The title bar starts hidden, and the title type is then re-applied.
            titleController.hideTitleBar();
            titleController.updateTitleType();
            View rootLayout = titleController.headerView;
            if (rootLayout != null) {
                rootLayout.setBackgroundColor(Color.parseColor(CashierPageHelper.isDarkMode() ? "#0A0A0A" : "#F6F6F6"));
            }
        }
        // The loading controller follows the view model's loading LiveData and draws into the
        // loading container from the layout.
        if (loadingController == null) {
            loadingController = new LoadingStateController();
            if (ActivityUtil.isActive(this)) {
                new ViewModelProvider(this).get(NorteNorViewModel.class).getLoadingData().observe(this, loadingController);
            }
            Window window = getWindow();
            if (window != null) {
                loadingController.loadingContainer = (ViewGroup) window.findViewById(R.id.lib_cashier_user_content_complete_state_loading);
            }
        }
        // The error controller observes the data store and keeps both the error container and the
        // recommendation list, looked up by the same id as recommendView.
        if (errorController == null) {
            errorController = new ErrorViewObserver();
            errorController.activity = this;
            if (ActivityUtil.isActive(this)) {
                new ViewModelProvider(this).get(NorteNorViewModel.class).getDataStore().observe(errorController.activity, errorController);
            }
            Window window = getWindow();
            if (window != null) {
                errorController.errorContainer = (RelativeLayout) window.findViewById(R.id.lib_cashier_user_content_complete_error_view);
                errorController.recommendRcView = (UCFinishRecommendRecyclerView) window.findViewById(R.id.lib_cashier_user_content_complete_recyclerview);
            }
        }
        // The page controller starts with no common or dynamic data; it is filled later through
        // dataObserver.
        if (pageController == null) {
            pageController = new CompleteState();
            pageController.commonData = null;
            pageController.dynamicData = null;
            pageController.activity = this;
        }
        // The config LiveData is created lazily on the view model and observed only while the
        // activity is active.
        if (dataObserver == null) {
            dataObserver = new CompleteDataObserver(pageController);
            if (ActivityUtil.isActive(this)) {
                dataObserver.activity = this;
                NorteNorViewModel mViewModel = new ViewModelProvider(this).get(NorteNorViewModel.class);
                if (mViewModel.configHolder == null) {
                    mViewModel.configHolder = new CompleteDataLiveData();
                }
                mViewModel.configHolder.observe(this, dataObserver);
            }
        }
        if (floorView == null) {
            // Uses the orderId already copied from the Intent, so the Intent must be read before
            // this step.
            floorView = new CashierUserContentCompleteCreateFloorViewImpl(this, getViewModel().getState().orderId, recommendView);
            if (ActivityUtil.isActive(this)) {
                NorteNorViewModel mViewModel = new ViewModelProvider(this).get(NorteNorViewModel.class);
                if (mViewModel.callbackHolder == null) {
                    mViewModel.callbackHolder = new FinishCallbackHolder();
                }
                mViewModel.callbackHolder.observe(this, floorView);
            }
        }
        // The top icon's visibility follows list scrolling, and clicking it is handled by
        // TopIconClickListener.
        if (topIconController == null) {
            topIconController = new TopIconController();
            topIconController.scrollDistance = 0;
            topIconController.activity = this;
            topIconController.recyclerView = recommendView;
            Window window = getWindow();
            if (window != null) {
                topIconController.topIcon = (ImageView) window.findViewById(R.id.lib_cashier_user_content_complete_top_icon);
            }
            RecyclerView iconRecyclerView = topIconController.recyclerView;
            if (iconRecyclerView != null) {
                iconRecyclerView.addOnScrollListener(new RecommendScrollListener(topIconController));
            }
            topIconController.topIcon.setOnClickListener(new TopIconClickListener(topIconController));
        }
        // The business helper is set up only when successNotification is exactly "2". The
        // singleton is created under a class lock with a second null check, so concurrent callers
        // create it once.
        if (TextUtils.equals("2", getViewModel().getState().successNotification)) {
            if (CashierBusinessHelper.instance == null) {
                synchronized (CashierBusinessHelper.class) {
                    if (CashierBusinessHelper.instance == null) {
                        CashierBusinessHelper.instance = new CashierBusinessHelper();
                    }
                }
            }
            CashierBusinessHelper.instance.init(this, getViewModel().getState().businessMapInfo);
        }
        // Stored on the shared reporter so finish() and onResume can add the appid to their
        // events.
        EventReporter.getInstance().appId = getViewModel().getState().appId;
        // Registers for dark-mode changes; onDestroy removes the listener.
        DeepDarkChangeManager.getInstance().addDeepDarkChangeListener(this, this, false);
        try {
            // The token request uses the current login user. Failures are printed only when error
            // logging is on and never stop page creation.
            BiometricManager.getInstance().getToken(JdSdk.getInstance().getApplicationContext(), "SC-SYT", UserUtil.getWJLoginHelper().getPin(), new CashierResultCallback(this, 2));
        } catch (Exception e) {
            if (Log.E) {
                e.printStackTrace();
            }
        }
        // The data request is sent only after every observer above is registered, so its results
        // reach the controllers.
        getViewModel().requestFinishCommonInfo(this);
        if (ReportHelper.isFlowMapEnabled() && JDMtaUtils.isFlowMapEnable()) {
            mtaPopUtil = new MtaPopUtil(this, "payment_completed");
        }
    }

    @Override
    public final void onDestroy() {
        // Sends the return event once if finish() never ran, before the base teardown.
        if (!finishSent) {
            finish();
        }
        super.onDestroy();
        // Drops the activity and view references held by each controller, empties the title bar
        // and unregisters the theme event, so the controllers stop pointing at the destroyed
        // activity.
        if (titleController != null) {
            titleController.activity = null;
            titleController.rootView = null;
            ViewGroup titleRoot = titleController.titleBar;
            if (titleRoot != null) {
                titleRoot.removeAllViews();
            }
            ITitleThemeChangeEvent themeChangeEvent = titleController.themeChangeEvent;
            if (themeChangeEvent != null) {
                themeChangeEvent.unRegisterTitleThemeChangeEvent(titleController);
            }
            titleController = null;
        }
        if (errorController != null) {
            if (errorController.activity != null) {
                errorController.activity = null;
            }
            errorController = null;
        }
        if (dataObserver != null) {
            if (dataObserver.activity != null) {
                dataObserver.activity = null;
            }
            dataObserver = null;
        }
        if (pageController != null) {
            if (pageController.activity != null) {
                pageController.activity = null;
            }
            pageController = null;
        }
        // floorView and topIconController keep their instances but lose the activity reference.
        if (floorView != null && floorView.activity != null) {
            floorView.activity = null;
        }
        if (topIconController != null && topIconController.activity != null) {
            topIconController.activity = null;
        }
        DeepDarkChangeManager.getInstance().removeDeepDarkChangeListener(this);
        // Stops the flow-map helper under the same checks that created it.
        if (JDMtaUtils.isFlowMapEnable() && ReportHelper.isFlowMapEnabled() && mtaPopUtil != null) {
            mtaPopUtil.onStop();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshed on each resume because another page may have overwritten the shared reporter's
        // appId.
        EventReporter.getInstance().appId = getViewModel().getState().appId;
        // Rebuilds the params the same way as finish(): cleared, then only the appid when it is
        // non-empty. The page-view event is sent with that map, and any error is printed and
        // ignored.
        if (resumeMtaEnabled) {
            EventReporter reporter = EventReporter.getInstance();
            if (reporter.params == null) {
                reporter.params = new HashMap<>();
            }
            reporter.params.clear();
            if (!TextUtils.isEmpty(reporter.appId)) {
                reporter.params.put("appid", reporter.appId);
            }
            String extJson = JsonUtil.toJson(reporter.params);
            try {
                MtaEventData sendPvParams = CashierMtaReporter.createPageInfo(this, "", extJson, "", "a0003.b000082");
                CashierMtaReporter.sendPvParam(getApplicationContext(), getClass().getName(), sendPvParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (JDMtaUtils.isFlowMapEnable() && ReportHelper.isFlowMapEnabled() && mtaPopUtil != null) {
            mtaPopUtil.onResume();
        }
        // Lets the page controller react to the page coming back.
        if (pageController != null) {
            pageController.onPageResume();
        }
        // Notify bridge callbacks that were waiting while the page was in the background
        try {
            // Runs only when onStop marked callbacks as pending and some are still waiting. Each
            // non-null callback receives {"pageResume":"1"}, then the map and the flag are cleared
            // so every callback is answered once. If a call throws, the clear is skipped and the
            // rest are tried on the next resume.
            if (pendingResumeCallbacks && getViewModel().paramMap != null && !getViewModel().paramMap.isEmpty()) {
                JSONObject param = new JSONObject();
                param.put("pageResume", "1");
                Map<String, IBridgeProcessor.IBridgeCallback> paramMap = getViewModel().paramMap;
                for (Map.Entry<String, IBridgeProcessor.IBridgeCallback> i : paramMap.entrySet()) {
                    if (i != null && i.getValue() != null) {
                        i.getValue().call(param);
                    }
                }
                getViewModel().paramMap.clear();
                pendingResumeCallbacks = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStop() {
        // Going to the background turns off the next page-view report. Stopping while the app
        // stays in the foreground keeps it on and marks waiting bridge callbacks for onResume.
        if (!ProcessUtil.isForeground()) {
            resumeMtaEnabled = false;
        } else {
            resumeMtaEnabled = true;
            try {
                if (getViewModel().paramMap != null && !getViewModel().paramMap.isEmpty()) {
                    pendingResumeCallbacks = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onStop();
        if (recommendView != null) {
            // The exposure report for the recommendation list is sent after the base stop.
            recommendView.onRecommendExpoMta();
        }
    }

    @Override
    public final CashierPageHelper createHelper() {
        // A new helper instance for each call.
        return new CashierPageHelper();
    }

    @Override
    public final NorteNorViewModel createViewModel() {
        // ViewModelProvider returns the activity-scoped instance, so this is the same view model
        // that onCreate looks up again for its observers.
        return new ViewModelProvider(this).get(NorteNorViewModel.class);
    }

    @Override
    public final void onBackPressed() {
        // The guide bar map is turned into JSON and back into typed data. Routing to the home page
        // happens only when addOrderSuccess is "1" and homePageUrl is non-empty; for example, "0"
        // or an empty URL skips the route.
        CashierUserContentCompleteCommonData commonData = getViewModel().getState().commonData;
        if (commonData != null) {
            Map<String, Object> guideBar = commonData.guideBar;
            if (guideBar != null) {
                String guideBarDataStr = JsonUtil.toJson(guideBar);
                CashierUserContentCompleteGuideBarData guideBarData = JsonUtil.fromJson(guideBarDataStr, CashierUserContentCompleteGuideBarData.class);
                if (guideBarData != null && TextUtils.equals("1", guideBarData.addOrderSuccess) && !TextUtils.isEmpty(guideBarData.homePageUrl)) {
                    RouterUtil.routeUrl(this, guideBarData.homePageUrl);
                }
            }
        }
        // The base back handling always runs, whether or not the home page route was taken.
        super.onBackPressed();
    }
}
