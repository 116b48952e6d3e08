/*
 * Hosts a paged list of floors: it inflates its layout once, then builds a module state, a list
 * engine and a presenter that shares that state, and requests the first page. The presenter's
 * callback either stores a successful result while the fragment is not added, or renders the
 * result. Rendering sets the page id, shows the floors, starts next-page loading when more than
 * one page exists, and sets up floating layers. Later pages and footer changes arrive through
 * view-model observers. Scroll events are forwarded to an INotifyScroll parent and to the float
 * layout, and PV reports wait until both the first request has ended and the fragment is resumed.
 */
package com.jd.jdlite.lib.home.view.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.k;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.xview.XViewEntity;

import com.jd.framework.json.JDJSONObject;
import com.jd.jdlite.lib.home.R;
import com.jd.jdlite.lib.home.model.entity.BabelFloatEntity;
import com.jd.jdlite.lib.home.model.entity.BabelJumpEntity;
import com.jd.jdlite.lib.home.model.entity.BabelPageEntity;
import com.jd.jdlite.lib.home.model.entity.BabelPageInfo;
import com.jd.jdlite.lib.home.model.entity.ExceptionFloorEntity;
import com.jd.jdlite.lib.home.model.state.BabelModuleState;
import com.jd.jdlite.lib.home.model.state.BabelViewModel;
import com.jd.jdlite.lib.home.presenter.interactor.BabelModuleInteractorHelper;
import com.jd.jdlite.lib.home.presenter.interactor.BabelNextPageModuleInteractor;
import com.jd.jdlite.lib.home.presenter.interactor.IGetDataListener;
import com.jd.jdlite.lib.home.view.page.BabelEngine;
import com.jd.jdlite.lib.home.view.page.BabelFloatLayout;
import com.jd.jdlite.lib.home.view.page.BabelModuleLayout;
import com.jd.jdlite.lib.home.view.ui.IBabelModuleListener;
import com.jd.jdlite.lib.home.view.xview.BabelFloatManager;
import com.jd.jdlite.lib.home.view.xview.BabelXViewFloatingLayer;
import com.jd.lib.babel.babellist.interfaces.ISendPageEvent;
import com.jd.lib.babel.babellist.model.entity.BabelResult;
import com.jd.lib.babel.babellist.model.entity.BaseFloorEntity;
import com.jd.lib.babel.babellist.multitype.BaseEngine;
import com.jd.lib.babel.ifloor.entity.PageInfo;
import com.jd.lib.ttt.frame.interfaces.top.INotifyScroll;
import com.weltetia.app.mall.bundle.babeltools.BabelURLUtils;
import com.weltetia.app.mall.bundle.babeltools.depend.BabelDPIUtil;
import com.weltetia.app.mall.bundle.babeltools.depend.BabelLog;
import com.weltetia.app.mall.bundle.babeltools.depend.BabelSpUtil;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.babelrn.common.BabelXView;
import com.weltetia.common.entity.JumpEntity;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.unification.navigationbar.JDTabFragment;
import com.weltetia.common.unification.statusbar.UnStatusBarTintUtil;
import com.weltetia.common.utils.WebViewHelper;
import com.weltetia.jdma.minterface.PvInterfaceParam;
import com.weltetia.jdsdk.mta.JDMtaUtils;
import com.weltetia.sdk.talritia.util.JDTalriTiaUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import presenter.BabelFloatPresenter;
import presenter.BabelModulePresenter;
import presenter.BabelXViewRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers BabelXView's URL and activity-id queries from the shared BabelModuleState, falling back
 * to empty strings before that state exists.
 */
public class ListFragment extends JDTabFragment implements BabelXView {
    // region 成员变量
    BabelEngine babelEngine;
    /**
     * Created in initPresenter; its state, activity, fragment and nextPageInteractor are read
     * throughout the list, resume and float-layer code below.
     */
    BabelModulePresenter presenter;
    BabelModuleState state;
    /**
     * Set in init to the same object as state.babelPageInfo, so URL and page-id changes made
     * through the state are visible here.
     */
    BabelPageInfo pageInfo;
    BabelModuleLayout contentLayout;
    /**
     * 第一次 PV 已发送标识
     */
    public AtomicBoolean sentFirstPV = new AtomicBoolean();
    /**
     * 第一次请求结束标识
     */
    public AtomicBoolean isFirstRequestEnd = new AtomicBoolean();

    /**
     * Receives scroll-state changes, the back-to-top tip toggle and the float icon chosen in
     * dealFloatLayer.
     */
    private BabelFloatLayout floatLayout;
    protected FrameLayout headLayout;
    BabelFloatPresenter floatPresenter;
    protected View root;
    /**
     * Returned by getTintHeadHeight and used by refreshHead as the page's start Y.
     */
    protected int immersiveHeight;
    /**
     * App width recorded in init and after each handled configuration change; 0 means nothing was
     * measured yet, and screenHasChanged then reports no change.
     */
    protected int lastWidth;
    protected JDJSONObject mBabelRootJson;
    /**
     * Preferred by getConfiguration over the activity's configuration; screenPageResize clears it
     * after use.
     */
    protected Configuration mConfiguration;

    /**
     * Last scroll offset passed to the parent; resumeNotifyScroll replays it when the fragment
     * resumes.
     */
    private int currentScrollY = 0;


    /**
     * Holds a successful first-page result that arrived while the fragment was not added, together
     * with the dataWaitToConsume flag and the consumeSaveTime stamp from elapsedRealtime.
     */
    protected BabelPageEntity waitToConsumePageEntity;
    protected AtomicBoolean dataWaitToConsume = new AtomicBoolean();
    /**
     * When true at onResume, the screen width is rechecked through screenPageResize and the flag
     * is cleared.
     */
    protected boolean isOnDestroyView = false;
    protected long consumeSaveTime;

    /**
     * Created in getData, then reset or replaced in dealFloatLayer, depending on login and pin
     * state, whenever custom-code float layers arrive.
     */
    private BabelFloatManager priorityFloatManager;

    // endregion

    // region 初始化 初始化数据

    public void screenPageResize() {
        // Re-measures the app width first, so screenHasChanged compares a fresh value against
        // lastWidth.
        BabelDPIUtil.initAppWidthAndHeight(getActivity());
        // Requires a width change against the recorded width, for example 1080 recorded and 1600
        // now; a fragment that never measured (lastWidth 0) never gets past this check.
        if(screenHasChanged() && androidx.collection.b_2.b("babel", "basicConfig", "openFoldChange", "1")) {
            Configuration newConfig =  getConfiguration();
            if(newConfig != null){
                onConfigurationChanged(newConfig);
            }
            // Clearing the cached configuration makes later getConfiguration calls fall back to
            // the activity's resources.
            mConfiguration = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The observers registered here read babelEngine, presenter and contentLayout when they
        // fire, so init() must have set those fields before any value is delivered.
        initViewModel();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 首次创建时加载布局、初始化并请求数据
     **/
    @Override
    public View onCreateViews(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflating only when root is null means a recreated view reuses the same tree and state
        // and does not issue a second first-page request.
        if (root == null) {
            root = inflater.inflate(R.layout.litehome_fragment, null);
            init();
            // Must follow init(), because the request goes through the presenter that init()
            // builds.
            getData();
        }
        return root;
    }


    /**
     * 1. 初始化基础控件
     * 2. 初始化状态
     * 3. 初始化PV
     * 4. 初始化Babel引擎
     * 5. 初始化presenter
     * 6. 初始化头部和内容列表
     */
    public void init() {
        BabelDPIUtil.initAppWidthAndHeight(getActivity());
        // Gives lastWidth a non-zero baseline, which screenHasChanged needs before it can report
        // any change.
        lastWidth = BabelDPIUtil.getAppWidth();
        headLayout = root.findViewById(R.id.babel_module_head);
        contentLayout = root.findViewById(R.id.babel_module_contents);
        floatLayout = root.findViewById(R.id.babel_module_float);
        state = new BabelModuleState();
        pageInfo = state.babelPageInfo;

        // Order matters: the engine needs pageInfo, the presenter copies babelEngine into the
        // state, and the content view installs that same engine.
        initSetPV();
        initBabelEngine();

        initPresenter();
        initHead(true);
        initContentView(babelEngine);
    }

    public void initSetPV() {
        // PVs here are sent by sendFirstPV and sendFollowPV; the page id set next is replaced in
        // finishSetPageInfo when the response carries one.
        setIsUseBasePV(false);
        setPageId("Babel_Native");
    }

    /**
     * Overridable hook, called once from finishSetPageInfo with the current page_id after the
     * first page is rendered.
     */
    public void initMtaPop(String pageId){

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lambda ignores the status it receives and re-reads the current value, then hands it
        // to the talriTiaChanged hook.
        JDTalriTiaUtils.addTalriTiaObserver(getViewLifecycleOwner(), talriTiaStatus -> talriTiaChanged(JDTalriTiaUtils.isTalriTia()));
    }

    /**添加babel引擎**/
    public void initBabelEngine(){
        // Needs pageInfo, which init() assigns before calling this method; scroll requests from
        // floors come back through the callback built below.
        this.babelEngine = new BabelEngine(getContext(), getISendPageEvent(), pageInfo.pageInfo);
        babelEngine.installAll();
    }

    private ISendPageEvent getISendPageEvent() {
        return new ISendPageEvent() {
            @Override
            public BabelResult sendEvent(String methodName, String dataType, Object dataJson, Bundle bundle) {
                // Only "scrollToPosition" with a bundle acts; a missing position is passed on as
                // -1, and every path returns null.
                if (methodName == null) {
                    return null;
                }

                if (methodName.equals("scrollToPosition") && bundle != null) {
                    int position = bundle.getInt("position", -1);
                    contentLayout.scrollToPositionWithOffset(position, 0, true, 0);
                }
                return null;
            }
        };
    }

    public void initPresenter() {
        // IGetDataListener 回调主要是处理首页面的逻辑，不需要处理分页
        presenter = new BabelModulePresenter(state, new IGetDataListener() {
            @Override
            public void setFirstBabelPageEntity(BabelPageEntity babelPageEntity) {
                // The pull-refresh indicator is stopped first, even for failed results or a
                // detached fragment.
                onRefreshComplete(babelPageEntity);
                // Failure here means a null entity or a code other than "0", for example code "1";
                // a result that passes can still fail later on its subCode in dealFirstPageEntity.
                final boolean isFailed = babelPageEntity == null || !TextUtils.equals("0", babelPageEntity.code);
                // 页面不存在就等待消费数据
                if (!isAdded()) {
                    if (isFailed) {
                        return;
                    }
                    dataWaitToConsume.set(true);
                    waitToConsumePageEntity = babelPageEntity;
                    consumeSaveTime = SystemClock.elapsedRealtime();
                    return;
                }
                // 页面存在，处理并向下传递
                if (isFailed) {
                    dealPageEntityError(babelPageEntity);
                } else {
                    dealFirstPageEntity(babelPageEntity);
                }
            }
        });
        FragmentActivity activity = getActivity();
        Bundle arguments = getArguments();
        // The activity can be null if this runs before attachment; the retry and pull-refresh
        // paths pass getActivity() again instead of this copy.
        presenter.activity = activity;
        presenter.fragment = this;

        String parentBabelId = null;
        String activityId;
        if (arguments != null) {
            // The key is removed so that the bundle stored by state.setBundle below no longer
            // carries it.
            if (arguments.containsKey("parentBabelId")) {
                parentBabelId = arguments.getString("parentBabelId", "");
                arguments.remove("parentBabelId");
            }
            // Must run before the URL is read at the activity-id fallback, which uses
            // state.babelPageInfo.url.
            state.setUrl(arguments);
            String mtaPageId = arguments.getString("ttt_setPageId", "");
            if (!TextUtils.isEmpty(mtaPageId)) {
                state.babelPageInfo.setMtaPageId(mtaPageId);
            }
            if (arguments.containsKey("ttt_clickCallBack")) {
                // The boolean argument is stored as the string "1" or "0".
                state.babelPageInfo.putExtValue("clickCallBack", arguments.getBoolean("ttt_clickCallBack") ? "1" : "0");
            }
            activityId = arguments.getString("activityId", "");
        } else {
            activityId = "";
        }
        // 参数中没有 activityId 时从 url 中解析
        if (TextUtils.isEmpty(activityId)) {
            String parsedActivityId = "";
            String url = state.babelPageInfo.url;
            try {
                if (!TextUtils.isEmpty(url)) {
                    parsedActivityId = WebViewHelper.getBabelActivityId(url);
                    if (TextUtils.isEmpty(parsedActivityId)) {
                        // Example: for ".../mall/active/abc123/index.html", start points at the
                        // marker, start + 12 skips its 12 characters, end is the index of
                        // "/index.html", so the result is "abc123"; a marker at index 0 is
                        // ignored, and an end before the start throws into the catch, leaving the
                        // empty result.
                        int start = url.indexOf("mall/active/");
                        if (start > 0) {
                            int end = url.indexOf("/index.html");
                            if (end > 0) {
                                parsedActivityId = url.substring(start + 12, end);
                            }
                        }
                    }
                }
            } catch (Throwable e) {
            }
            activityId = parsedActivityId;
        }
        TextUtils.isEmpty(parentBabelId);
        // The same id becomes both the babel id and the data activity id, which getBabelActivity
        // and getPageParam report.
        state.setBabelId(activityId);
        state.setDataActivityId(activityId);
        state.setBundle(arguments);
        // The state shares the engine built earlier, so initBabelEngine must run before this
        // method.
        state.babelEngine = babelEngine;
        state.needPullRefresh = true;
        // Hosts that are not BaseActivity always use the measured status-bar height; a
        // BaseActivity with tinting disabled gets 0.
        boolean statusBarTintEnable = !(activity instanceof BaseActivity) || ((BaseActivity) activity).isStatusBarTintEnable();
        state.statusBarHeight = statusBarTintEnable ? UnStatusBarTintUtil.getStatusBarHeight(activity) : 0;

        // 初始化浮层 presenter
        floatPresenter = new BabelFloatPresenter(this);
        // A refresh requested by the float layer issues a plain first-page request with the effect
        // flag false.
        floatPresenter.refreshActivityListener = () -> requestData();
    }

    private void initContentView(BabelEngine engine) {
        contentLayout.initView(true, true);
        contentLayout.setEngine(engine);
        contentLayout.setBabelModuleListener(new IBabelModuleListener() {
            @Override
            public void stateOnReset() {

            }

            @Override
            public void stateOnRefresh() {
            }

            @Override
            public void retryGetData() {
                // Retry and pull-to-refresh both request with the effect flag false, unlike
                // getData, which passes allowRequestEffect().
                presenter.requestPageData(getActivity(), false);
            }

            @Override
            public void onRefresh() {
                presenter.requestPageData(getActivity(), false);
            }

            @Override
            public void getNextPageData() {
                // The interactor exists only when showFirstPage saw more than one page, so
                // single-page lists ignore load-more.
                BabelNextPageModuleInteractor interactor = presenter.nextPageInteractor;
                if (interactor != null) {
                    interactor.tryShowNextPage();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newStated) {
                BabelLog.d("滑动", "onScrollStateChanged --> newState=" + newStated);
                getFloatLayout(ListFragment.this).onScrollStateChanged(recyclerView, newStated);
            }

            @Override
            public void scrollTo(int scrollY, int distance, String from) {
                // Any vertical movement closes the soft keyboard.
                if (distance != 0) {
                    // 有上下滑动的方式，就隐藏输入框
                    hideSoftKeyBoard();
                }
                // Scrolls from "freshRecommend" may only move forward: with 800 stored and 600
                // reported, the method returns without notifying the parent or storing the value.
                if (TextUtils.equals("freshRecommend", from)) {
                    if (scrollY < getCurrentScrollY(ListFragment.this)) {
                        // 向回滑就不改变scroll了
                        return;
                    }
                }
                // The parent receives the previous value before it is overwritten, so it gets both
                // the new and the last offset.
                notifyParentScrollY(scrollY, getCurrentScrollY(ListFragment.this), "onScroll");
                setCurrentScrollY(ListFragment.this, scrollY);

                BabelFloatLayout babelFloatLayout = getFloatLayout(ListFragment.this);
                if (babelFloatLayout != null) {
                    // The tip appears only after scrolling past one full content height: with a
                    // height of 1600, scrollY 1700 shows it and 900 hides it.
                    if (scrollY > 0) {
                        babelFloatLayout.showTips(scrollY > contentLayout.getHeight());
                    } else {
                        babelFloatLayout.showTips(false);
                    }
                }

                BabelLog.d("滑动", "原生滑动scrollY:" + scrollY + "   from:" + from);
            }
        });
    }

    /**
     * Sends only once, only while resumed, and only after the first request ended; whichever comes
     * last of finishSetPageInfo and onResume triggers the send.
     */
    public void sendFirstPV() {
        if (sentFirstPV.get()) {
            return;
        }
        // 非当前页面不上报
        if (!isResumed()) {
            return;
        }
        if (isFirstRequestEnd.get()) {
            // The flag is set before sending, so a second call cannot report twice.
            sentFirstPV.set(true);
            sendBabelSPMPV(pageInfo.getSPM());
        }
    }

    public void sendBabelPV() {

    };

    /**
     * After the first PV, every later resume reports a follow-up PV with the current SPM.
     */
    public void sendPVFlagOnResume() {
        if (sentFirstPV.get()) {
            sendFollowPV();
        } else {
            sendFirstPV();
        }
    }

    private void initViewModel() {
        BabelViewModel babelViewModel = BabelModuleInteractorHelper.getBabelViewModel(this);
        // Without a view model, no next pages are appended and the footer is never updated from
        // here.
        if (babelViewModel == null) {
            return;
        }
        babelViewModel.getNextPageEntity().observe(getViewLifecycleOwner(), new Observer<BabelPageEntity>() {
            @Override
            public void onChanged(BabelPageEntity babelPageEntity) {
                if (babelPageEntity == null) {
                    return;
                }
                    BaseEngine listEngine = babelEngine;
                    List<BaseFloorEntity> babelFloorList = babelPageEntity.babelFloorList;
                    boolean isDegrade = babelPageEntity.isDegraded;
                    BabelNextPageModuleInteractor interactor = presenter.nextPageInteractor;
                    // Appends later-page floors to the engine; the last argument is true when
                    // there is no interactor or it reports finished.
                    listEngine.addList(babelFloorList, isDegrade, false, !(interactor != null && !interactor.isFinish()));
                }
        });
        babelViewModel.getFooterState().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer footerState) {
                // Footer codes used in this class: 3 for no data, 4 for error, 5 for loading.
                contentLayout.setFooterState(footerState);
            }
        });
    }

    public static BabelFloatLayout getFloatLayout(ListFragment fragment) {
        return fragment.floatLayout;
    }

    public static int getCurrentScrollY(ListFragment fragment) {
        return fragment.currentScrollY;
    }

    public static void setCurrentScrollY(ListFragment fragment, int currentScrollY) {
        fragment.currentScrollY = currentScrollY;
    }
    // endregion

    // region 数据请求

    /**
     * 有效的请求时机
     */
    public boolean allowRequestEffect() {
        // Always true here, so the first request from getData always passes the effect flag as
        // true.
        return true;
    }

    public void getData() {
        boolean isAllowRequestEffect = allowRequestEffect();
        presenter.requestPageData(getActivity(), isAllowRequestEffect);
        // Created after the request is issued; dealFloatLayer creates one on demand if it is still
        // missing.
        priorityFloatManager = new BabelFloatManager(this);
    }

    private void requestData(){
        presenter.requestPageData(getActivity(), false);
    }
    // endregion

    //region 生命周期
    @Override
    public void onResume() {
        sendPVFlagOnResume();
        super.onResume();
        realResume();
        // The flag is cleared before the resize check, so the check runs at most once per
        // flagging.
        if (isOnDestroyView) {
            isOnDestroyView = false;
            screenPageResize();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        realStop();
    }

    private void realResume() {
        resumeNotifyScroll();
        realResumeOther();
    }

    public void realResumeOther() {
        // 登录 pin 变化时重新请求数据
        if (presenter.state.isFloorExist && LoginUserBase.hasLogin()) {
            String oldPin = presenter.state.oldPin;
            if (oldPin != null && oldPin.equals(LoginUserBase.getLoginUserName())) {
                // 登陆状态没有变化不需要刷新
            } else {
                // pin 变化，刷新
                presenter.requestPageData(presenter.activity, false);
            }
        }
        // The current name is stored after the comparison, so the next resume compares against it;
        // dealFloatLayer also reads this value.
        presenter.state.oldPin = LoginUserBase.getLoginUserName();
    }

    public void resumeNotifyScroll() {
        // The stored offset is sent as both the new and the last value, with the resume source.
        int resumeScrollY = currentScrollY;
        notifyParentScrollY(resumeScrollY, resumeScrollY, "onResume");
    }

    private void realStop() {
        realStopOther();
    }

    public void realStopOther() {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BabelDPIUtil.initAppWidthAndHeight(getActivity());
        // The width check uses the width measured just above; lastWidth is updated inside, so a
        // repeated call with the same width does nothing.
        if(babelEngine != null && babelEngine.getAdapter() != null && screenHasChanged() && root != null && isAdded()){

            lastWidth = BabelDPIUtil.getAppWidth();

            RecyclerView recyclerView = babelEngine.getRecyclerView();
            if(recyclerView != null){
                // Any fling is halted before the adapter width is reset and all items are rebound.
                recyclerView.stopScroll();
            }

            babelEngine.getAdapter().resetWidth(lastWidth);
            // The new configuration is pushed to the view tree before the adapter rebinds its
            // items and the engine is notified.
            root.dispatchConfigurationChanged(newConfig);
            babelEngine.getAdapter().notifyDataSetChanged();
            babelEngine.onConfigurationChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Never consumes key events.
        return false;
    }
    // endregion

    // region 数据刷新

    public void finishSetPageInfo() {
        // A page id from the response replaces the "Babel_Native" default set in initSetPV.
        String pageId = pageInfo.getPageId();
        if (!TextUtils.isEmpty(pageId)) {
            setPageId(pageId);
        }

        // getAndSet makes the first-PV attempt and initMtaPop happen only for the first rendered
        // page; if the fragment is not resumed yet, the PV waits for onResume.
        if(!isFirstRequestEnd.getAndSet(true)) {
            sendFirstPV();
            initMtaPop(page_id);
        }

    }

    public void dealFirstPageEntity(BabelPageEntity babelPageEntity) {
        // 成功
        if (TextUtils.equals("0", babelPageEntity.subCode)) {
            showFirstPage(babelPageEntity);
        } else {
            // 失败
            if (!presenter.state.isFloorExist) {
                showException(babelPageEntity.subCode);
            }
        }
    }

    public void showNoData() {
        contentLayout.setFooterState(3);
    }

    public void showException(String subCode) {
        contentLayout.showBackgroundColor("#ffffff");
        ArrayList<BaseFloorEntity> values = new ArrayList<>();
        ExceptionFloorEntity exceptionFloorEntity = new ExceptionFloorEntity();
        exceptionFloorEntity.template = "ttt_exception";
        // The single exception floor takes the content layout's current height and replaces the
        // list through refreshFloor.
        exceptionFloorEntity.height = contentLayout.getHeight();
        values.add(0, exceptionFloorEntity);
        refreshFloor(values);
    }

    public void showFirstPage(BabelPageEntity babelPageEntity) {
        // Page id and first-PV handling come before the content is drawn.
        finishSetPageInfo();

        contentLayout.showBackgroundColor(babelPageEntity.backgroundColor);
        refreshHead(babelPageEntity);
        List<BaseFloorEntity> values = babelPageEntity.babelFloorList;
        if (values == null || values.isEmpty()) {
            // An empty floor list shows the no-data footer only when no floors were shown before.
            if (!presenter.state.isFloorExist) {
                showNoData();
            }
        } else {
            // 默认加载状态
            contentLayout.setFooterState(5);
            // 准备异步获取分页数据
            BabelModulePresenter presenter = this.presenter;
            BabelModuleState state = presenter.state;
            // More than one page creates an interactor that is asked for page index 1; otherwise
            // the interactor is cleared, so refreshFloor and the next-page observer treat the list
            // as complete.
            if (state.repFloorTotalPage > 1) {
                presenter.nextPageInteractor = new BabelNextPageModuleInteractor(state);
                presenter.nextPageInteractor.getPageData(presenter.fragment, 1, null, null);
            } else {
                presenter.nextPageInteractor = null;
            }
            // Runs after the interactor is decided, so the end-of-list flag passed to setData
            // matches the pagination state.
            refreshFloor(values);
        }

        // Pages served from the local cache skip all float-layer handling, including the float
        // icon call at the end of dealFloatLayer.
        if (babelPageEntity.useLocalBabelCache) {
            // 走本地缓存模拟数据，就不处理XView了
            return;
        }
        dealFloatLayer(babelPageEntity);

    }

    public void dealFloatLayer(BabelPageEntity babelPageEntity) {
        // 浮动图标取第一个 styleId 为 "1" 的浮层
        BabelFloatEntity floatIconEntity = null;
        List<BabelFloatEntity> floorLayerList = babelPageEntity.floatLayerList;
        if (floorLayerList != null && !floorLayerList.isEmpty()) {
            ArrayList<BabelFloatEntity> list = new ArrayList<>();
            boolean xViewShown = false;
            // Entries that are null or lack a styleId are skipped.
            for (BabelFloatEntity element : floorLayerList) {
                if (element == null || TextUtils.isEmpty(element.styleId)) {
                    continue;
                }
                // Each entry gets the page's PageInfo before it is dispatched by style.
                element.p_babelPageInfo = pageInfo.pageInfo;
                switch (element.styleId) {
                    case "0":
                    case "2":
                        // Styles "0" and "2" with custom-code data that did not come from the
                        // cache go to the priority manager instead of being shown directly.
                        if (!TextUtils.isEmpty(element.customcodeData) && !element.fromCache) {
                            list.add(element);
                            break;
                        }
                        // 只展示第一个有地址的 XView
                        if (xViewShown || TextUtils.isEmpty(element.xViewUrl)) {
                            break;
                        }
                        BabelFloatPresenter floatPresenter = this.floatPresenter;
                        // A URL already stored in BabelSpUtil is skipped unless the check beside
                        // it returns true.
                        if (BabelSpUtil.contains(element.xViewUrl) && !k.e("babel", "homeXView", "show", "", "1")) {
                            break;
                        }
                        BabelLog.e("BabelFloatPresenter", "show XView1");
                        XViewEntity xViewEntity = new XViewEntity();
                        xViewEntity.url = element.xViewUrl;
                        // The layer passes touches through only when isPassThrough is "1".
                        xViewEntity.notPassThrough = !"1".equals(element.isPassThrough);
                        PageInfo xViewPageInfo = element.getPageInfo();
                        if (xViewPageInfo == null) {
                            xViewPageInfo = new PageInfo();
                        }
                        // The floating layer is created lazily on first use, with a request
                        // listener bound to the float presenter.
                        if (floatPresenter.xViewFloatingLayer == null) {
                            floatPresenter.xViewFloatingLayer = new BabelXViewFloatingLayer(floatPresenter.fragment);
                            floatPresenter.xViewFloatingLayer.setOnXViewRequestListener(new BabelXViewRequestListener(floatPresenter));
                        }
                        BabelXViewFloatingLayer floatingLayer = floatPresenter.xViewFloatingLayer;
                        if (floatingLayer == null) {
                            break;
                        }
                        floatingLayer.setPageInfo(xViewPageInfo);
                        String srv = element.srv;
                        JumpEntity jump = element.jump;
                        // Missing jump data turns into empty strings rather than nulls for the
                        // showXView call.
                        String jumpSrv = jump != null ? jump.srv : "";
                        boolean isStyleZero = "0".equals(element.styleId);
                        BabelJumpEntity babelJump = element.jump;
                        String srvData = babelJump != null ? babelJump.srvData : "";
                        floatingLayer.showXView(xViewEntity, srv, jumpSrv, isStyleZero, srvData);
                        xViewShown = true;
                        break;
                    case "1":
                        // The first style "1" entry becomes the float icon; later ones can still
                        // be queued for the manager.
                        if (floatIconEntity == null) {
                            floatIconEntity = element;
                        }
                        if (!TextUtils.isEmpty(element.customcodeData) && !element.fromCache) {
                            list.add(element);
                        }
                        break;
                    default:
                        break;
                }
            }
            //xView管理初始化所有的xView
            if (!list.isEmpty()) {
                try {
                    if (priorityFloatManager != null && presenter != null) {
                        // A logged-in user with floors on screen and a changed or null pin gets a
                        // new manager; every other case resets the existing one.
                        if (presenter.state.isFloorExist && LoginUserBase.hasLogin()) {
                            String oldPin = presenter.state.oldPin;
                            if (oldPin == null || !oldPin.equals(LoginUserBase.getLoginUserName())) {
                                priorityFloatManager = new BabelFloatManager(this);
                            } else {
                                priorityFloatManager.resetFloatManager();
                            }
                        } else {
                            priorityFloatManager.resetFloatManager();
                        }
                    } else {
                        BabelLog.d("BabelFloatManager", "页面触发不存在弹窗管理类，创建");
                        priorityFloatManager = new BabelFloatManager(this);
                    }
                    priorityFloatManager.setXViewModelsFromFloatLayerModels(list);
                } catch (Exception e) {
                    BabelLog.d("BabelFloatManager", "fragment 被移除异常 + msg = " + e.getMessage());
                    e.printStackTrace();
                }
            }

        }

        // Called even when no entries exist, in which case the icon entity is null.
        floatLayout.showFloatIcon(floatIconEntity);
    }

    public void onRefreshComplete(BabelPageEntity babelPageEntity) {
        if (contentLayout != null) {
            // Guarded because the first-page callback can arrive before the content layout exists.
            contentLayout.onRefreshComplete();
        }
    }

    /**
     * 刷新头部
     */
    public void refreshHead(BabelPageEntity babelPageEntity) {
        contentLayout.setPadding(0, 0, 0, 0);
        // The start Y comes from getTintHeadHeight, which subclasses can override.
        pageInfo.setStartY(getTintHeadHeight());

    }

    /**
     * 刷新内容例表
     */
    public void refreshFloor(List<BaseFloorEntity> values) {
        // An empty or null list leaves the current floors untouched.
        if (values != null && !values.isEmpty()) {
            BabelModuleLayout babelModuleLayout = contentLayout;
            BabelPageInfo info = pageInfo;
            BabelNextPageModuleInteractor interactor = presenter.nextPageInteractor;
            // The last argument is true when no pages remain to load.
            babelModuleLayout.setData(values, info, !(interactor != null && !interactor.isFinish()));
        }
    }

    public void dealPageEntityError(BabelPageEntity babelPageEntity) {
        // The error footer appears only when nothing is shown, so a failed refresh keeps the old
        // floors.
        if (!presenter.state.isFloorExist) {
            contentLayout.setFooterState(4);
        }
    }

    public void notifyParentScrollY(int newScrollY, int lastScrollY, String from) {
        Fragment parent = getParentFragment();
        // Only an INotifyScroll parent is told; the source constant depends on whether the call
        // came from "onResume".
        if (parent instanceof INotifyScroll) {
            if (TextUtils.equals(from, "onResume")) {
                ((INotifyScroll) parent).onScrollChange(0, newScrollY, 0, lastScrollY, this, INotifyScroll.SOURCE_ON_RESUME);
            } else {
                ((INotifyScroll) parent).onScrollChange(0, newScrollY, 0, lastScrollY, this, INotifyScroll.SOURCE_ON_SCROLL);
            }
        }
    }

    // endregion

    //region 外部方法

    public void initHead(boolean immersive) {
    }

    public int getTintHeadHeight() {
        return immersiveHeight;
    }

    @Override
    public void clickNavigation(int position, int type, String action) {
    }

    public void hideSoftKeyBoard() {
        try {
            // A detached fragment's null context, or any other failure, ends in the empty catch.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getActivity() != null) {
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 长辈模式切换回调
     *
     * @param isTalriTia 是否是长辈模式
     */
    public void talriTiaChanged(boolean isTalriTia) {
    }

    public Configuration getConfiguration() {
        Configuration configuration = mConfiguration;
        // The fragment's stored configuration wins; otherwise the activity's resources supply it,
        // and null is returned when neither is available.
        if(configuration == null) {
             //首先获取当前页面的mConfiguration，如果没有则取activity的
            if (thisActivity != null && thisActivity.getResources() != null) {
                configuration = thisActivity.getResources().getConfiguration();
            }
        }
        return configuration;
    }

    public boolean screenHasChanged() {
        // With no recorded width, no change is reported, which keeps early configuration callbacks
        // from resizing.
        if (lastWidth == 0) {
            return false;
        }
        return lastWidth != BabelDPIUtil.getAppWidth();
    }

    @Override
    public String getBabelUrl() {
        return getCurrentUrl();
    }

    /**
     * Returns the state's URL, or "" when the state or its URL is empty.
     */
    public String getCurrentUrl() {
        String url = "";
        if (state != null) {
            url = state.getUrl();
            if (!TextUtils.isEmpty(url)) {
                return url;
            }

        }
        return "";
    }

    @Override
    public String getBabelActivity() {
        if (state != null) {
            return state.dataActivityId;
        }
        return "";
    }
    //endregion

    //region PV埋点

    public void sendFollowPV() {
        sendBabelSPMPV(pageInfo.getSPM());
    }

    /**
     * Only innerLink or innerAnchor makes a result: innerIndex alone returns null, while innerLink
     * plus innerIndex returns JSON holding both.
     */
    public String getNWLD() {
        JSONObject jsonObject = new JSONObject();
        boolean isSetValue = false;
        try {
            if (getArguments() != null) {
                if (getArguments().containsKey("innerLink")) {
                    jsonObject.put("innerLink", getArguments().getString("innerLink"));
                    isSetValue = true;
                }
                if (getArguments().containsKey("innerIndex")) {
                    jsonObject.put("innerIndex", getArguments().getString("innerIndex"));
                }
                if (getArguments().containsKey("innerAnchor")) {
                    jsonObject.put("innerAnchor", getArguments().getString("innerAnchor"));
                    isSetValue = true;
                }
            }
            if (isSetValue) {
                return jsonObject.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getPageParam() {
        JSONObject jsonObject = new JSONObject();
        try {
            // page_param always carries the data activity id; babelChannel is added only when it
            // is non-empty.
            jsonObject.put("page_param", state.dataActivityId);
            String url = getCurrentUrl();
            String channel = BabelURLUtils.getQueryParameter(url, "babelChannel");

            // 如果 url 为空，且 arguments 有 babelChannel 参数，则从 arguments 里取
            if ( TextUtils.isEmpty(url) && getArguments() != null && getArguments().containsKey("babelChannel")) {
                channel = getArguments().getString("babelChannel");
            }

            if (!TextUtils.isEmpty(channel)) {
                jsonObject.put("babelChannel", channel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public HashMap<String, String> getPvExt() {
        // Stays null unless nwld or embedMTab="1" applies, so no extension map is passed in the
        // common case.
        HashMap<String, String> map = null;
        try {
            String nwLd = getNWLD();
            if (!TextUtils.isEmpty(nwLd)) {
                if (map == null) {
                    map = new HashMap<>();
                }
                map.put("nwld", nwLd);
            }

            // 入口配置embedMTab="1"値时，端内上报pv时加上embedMTab=1 pv扩展字段
            if (state.bundle != null) {
                String embedMTab = state.bundle.getString("embedMTab");
                if (TextUtils.equals("1", embedMTab)) {
                    if (map == null) {
                        map = new HashMap<>();
                    }
                    map.put("embedMTab", "1");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public void sendBabelSPMPV(String spmPage) {
        PvInterfaceParam pv = new PvInterfaceParam();
        pv.page_param = getPageParam();
        pv.page_id = page_id;
        pv.spm = spmPage;
        // Reported under a fixed class-name string with the current page_id, page parameters and
        // extension map.
        JDMtaUtils.sendSPMPvData(getActivity(), "com.jd.lib.babel.view.activity.BabelModuleFragment", pv, getPvExt());
    }
    //endregion
}
