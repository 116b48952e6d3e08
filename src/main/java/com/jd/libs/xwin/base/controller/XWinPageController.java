/*
 * Builds and runs a page-level web container. It creates a root layout holding either a
 * pull-to-refresh wrapper or a plain or nested-scroll web view, a prompt layer for error and
 * placeholder views, and an optional navigation bar, then wires refresh, navigation and scroll
 * callbacks onto them. Both constructors run one fixed init sequence: the page entity is set
 * first, the view tree next, then the helper and page setup that read both. Page-start and
 * page-finish callbacks reset and restore navigation state, and immersive mode moves the content
 * layout's top padding. scrollY and scrollState track the web view's offset against the measured
 * navigation bar height, and lifecycle hooks retry after render-process loss.
 */
package com.jd.libs.xwin.base.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.internal.BaseLoadingLayout;
import com.jd.libs.xconsole.XConsoleJSInterface;
import com.jd.libs.xconsole.XLog;
import com.jd.libs.xwin.JDWebSdk;
import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.WebSdkFlags;
import com.jd.libs.xwin.base.entity.XWinEntity;
import com.jd.libs.xwin.base.entity.XWinPageEntity;
import com.jd.libs.xwin.base.manager.ServicesClassManager;
import com.jd.libs.xwin.dev.DevDelegate;
import com.jd.libs.xwin.dev.HybridDev;
import com.jd.libs.xwin.interfaces.IBindXWinView;
import com.jd.libs.xwin.interfaces.IDownloadListener;
import com.jd.libs.xwin.interfaces.IGetXWinPage;
import com.jd.libs.xwin.interfaces.IJsInterface;
import com.jd.libs.xwin.interfaces.IProxyWeb;
import com.jd.libs.xwin.interfaces.IWebView;
import com.jd.libs.xwin.interfaces.IXWinPage;
import com.jd.libs.xwin.interfaces.IXWinPageController;
import com.jd.libs.xwin.interfaces.JoyOption;
import com.jd.libs.xwin.interfaces.WebNestOnInterceptTouchEventListener;
import com.jd.libs.xwin.interfaces.WebNestOnTouchEventListener;
import com.jd.libs.xwin.interfaces.WebOption;
import com.jd.libs.xwin.interfaces.WebViewDelegate;
import com.jd.libs.xwin.interfaces.WebViewScrollListener;
import com.jd.libs.xwin.interfaces.communicate.ICWebViewPage;
import com.jd.libs.xwin.interfaces.communicate.ICWebViewScroll;
import com.jd.libs.xwin.interfaces.impl.NestScrollCallBackClient;
import com.jd.libs.xwin.interfaces.page.IXNavigation;
import com.jd.libs.xwin.interfaces.page.IXWinNavigation;
import com.jd.libs.xwin.interfaces.page.IXWinRefresh;
import com.jd.libs.xwin.interfaces.page.OnNavigationEventListener;
import com.jd.libs.xwin.page.R;
import com.jd.libs.xwin.page.func.PageXWinConfigBuilder;
import com.jd.libs.xwin.page.interfaces.IBindXWinPage;
import com.jd.libs.xwin.page.interfaces.IWebViewNestScroll;
import com.jd.libs.xwin.page.view.XPull2Refresh;
import com.jd.libs.xwin.utils.DpiUtil;
import com.jd.libs.xwin.widget.NestScrollWebView;
import com.jd.libs.xwin.widget.XWebView;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IXBWebViewKt;
import com.weltetia.common.unification.statusbar.UnStatusBarTintUtil;

import vellevan.EmbeddedLayerWidget;
import workaround.AndroidBug5497Workaround;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 页面级别xwin容器的控制类。
 * 继承自：XWinViewController
 * 实现接口：IXWinPageController，分页{@link ICWebViewPage}、滚动{@link ICWebViewScroll}、
 * 嵌套滚动{@link IWebViewNestScroll}、获取页面{@link IGetXWinPage}、页面IPageController。
 * <p>
 * 主要包含功能：<br>
 * 1、管理当前页面的导航条；<br>
 * 2、下拉刷新；<br>
 * 3、沉浸式及嵌套滚动；
 */
@Keep
public class XWinPageController extends XWinViewController implements IXWinPageController, ICWebViewPage, ICWebViewScroll,
        IWebViewNestScroll, IGetXWinPage, IPageController {

    protected static final String TAG = "XWinPageController";
    //是否不支持导航栏
    public boolean neverSupportTopBar = false;
    /**
     * 整个webview视图层的容器
     */
    protected RelativeLayout rootView;
    /**
     * 承载网页内容的layout，通过顶部padding为导航栏留出位置
     */
    protected RelativeLayout mRefreshParentLayout;
    /**
     * 用于错误页、占位view等的展示
     */
    protected RelativeLayout mPromptLayout;
    /**
     * 下拉刷新组件
     */
    protected XPull2Refresh mXPull2Refresh;
    /**
     * 导航条
     */
    protected IXNavigation mXNavigatorBar;
    //是否隐藏导航条
    protected boolean isTopBarGone = false;
    /**
     * 是否全屏
     */
    protected boolean isFullScreen = false;
    /**
     * 是否允许开启沉浸式
     */
    protected boolean switchImmersiveOpen = true;
    /*当前是否为沉浸式，由{@link IPageController#setImmersive(boolean)}设置*/
    protected boolean isImmerse = false;
    //WebView滚动状态：-1未知，1未滚过导航栏，2已滚过导航栏
    private int scrollState = -1;
    /**
     * Last vertical offset delivered by the scroll listener registered in initXWinPage; resetNavi
     * sets it back to 0 at every page start, and getScrollDistance returns it as is.
     */
    private int scrollY;
    //导航栏高度
    private int naviHeight;
    //导航栏点击回调列表
    protected List<OnNavigationEventListener> naviClickList;
    /**
     * 可选的占位view，由外部控制显示或者隐藏
     */
    @Nullable
    protected View mPlaceHolderProgressView;

    /**
     * 调试窗口
     */
    HybridDev devWindow = null;

    /**
     * Kept as a single instance so that finishRefresh can remove exactly this callback, cancelling
     * the fallback posted by onRefresh once the page start has already ended the refresh.
     */
    private Runnable finishRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            finishRefresh();
        }
    };

    // 系统内核5497问题的处理对象
    protected AndroidBug5497Workaround bug5497wa;
    // 页面初始链接
    protected String initUrl;
    // 是否已执行过attach
    protected boolean isAttached;
    // 页面是否已加载完成
    protected boolean isPageLoaded;
    // 是否是预渲染页面
    private boolean isPreRender;

    /**
     * 构造函数 传入Activity的上下文和传入的Bundle参数
     *
     * @param context Activity上下文
     * @param bundle  传入的参数
     */
    public XWinPageController(Context context, Bundle bundle) {
        // The order matters: setXWinBundle creates the page entity that onCreateView reads for
        // neverSupportTopBar and needNestScroll, and onCreateView creates xWebView, rootView and
        // mPromptLayout before initHelper and initXWinPage use them.
        containerInitStart();
        // A null bundle is replaced by an empty Bundle inside setXWinBundle, so the entity is
        // never built from null.
        setXWinBundle(bundle);
        initFreLoadFont(bundle);
        setCorePageStrategy(bundle, context);
        initDelegateController();
        onCreateView(context);
        init();
        initHelper();
        // The builder is made from the same bundle, so initXWinPage re-reads the values already
        // stored by setXWinBundle.
        initXWinPage(context, new PageXWinConfigBuilder(bundle, null));
        initEnd();
        initWebPerformance();
        containerInitEnd();
    }

    /**
     * 构造函数
     *
     * @param context Activity上下文
     * @param builder 配置类
     */
    public XWinPageController(Context context, PageXWinConfigBuilder builder) {
        containerInitStart();
        // A null builder still gets an empty-bundle entity here, but initXWinPage below throws a
        // RuntimeException for it, so construction fails after the view tree is built.
        setXWinBundle(builder != null ? builder.getSettingBundle() : null);
        initFreLoadFont(builder != null ? builder.getSettingBundle() : null);
        setCorePageStrategy(builder != null ? builder.getSettingBundle() : null, context);
        initDelegateController();
        onCreateView(context);
        init();
        initHelper();
        initXWinPage(context, builder);
        initEnd();
        initWebPerformance();
        containerInitEnd();
    }

    /**
     * 初始化XWinPage 相关配置，例如UA、导航栏、下拉刷新、占位view等。
     *
     * @param context
     */
    private void initXWinPage(Context context, PageXWinConfigBuilder builder) {
        // Fails fast instead of building a page without a context or configuration.
        if (context == null || builder == null) {
            throw new RuntimeException("Activity/PageConfigs cannot be null!");
        }
        // A builder without settings gets an empty Bundle, so the later string and boolean lookups
        // fall back to their defaults.
        Bundle bundle = builder.getSettingBundle();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // iXWinView is only assigned in initHelper, which is why initHelper must run before this
        // method.
        if ("dong".equals(iXWinView.getWebViewSdkType())) {
            widgetRender = new EmbeddedLayerWidget(context, xWebView, bundle.getString("url"));
        }
        // 配置路由拦截后的UA
        if (xWebView != null) {
            WebOption option = JDWebSdk.getInstance().getWebOption();
            if (option instanceof JoyOption) {
                // 获取需要设置UA
                String joyPropUA = ((JoyOption) option).getUserAgent(bundle.getString("url", ""));
                if (!TextUtils.isEmpty(joyPropUA)) {
                    String oldUa = getOrgUserAgent();
                    setUserAgent(joyPropUA.concat(TextUtils.isEmpty(oldUa) ? "" : oldUa));
                }
            }
        }
        // initUrl stays null when the bundle has no "url" key, unlike the empty-string default
        // used above.
        initUrl = bundle.getString("url");
        // Rebuilds the page entity from the resolved bundle, replacing the one created at the
        // start of the constructor.
        setXWinBundle(bundle);
        iXWinView.putString("initUrl", iXWinView.getOriginalString("url", ""));
        customiseUserAgent(builder.getExtraUserAgent());

        // neverSupportTopBar was fixed in onCreateView; pages without a bar keep mXNavigatorBar
        // null, which turns every later bar operation into a no-op.
        if (!neverSupportTopBar) {
            mXNavigatorBar = builder.getNavigation();
        }
        //是否全屏，bundle中的配置优先于builder
        isFullScreen = bundle.containsKey("fullScreen") ? bundle.getBoolean("fullScreen") : builder.isFullScreen();
        // mXPull2Refresh exists only when addContent chose the refresh wrapper, so nested-scroll
        // and no-refresh pages skip this block.
        if (mXPull2Refresh != null) {
            BaseLoadingLayout refreshLayout = null;
            // Locking on the shared services manager serializes the service lookup with other
            // users of that object.
            synchronized (jdWebViewServicesManager) {
                refreshLayout = (BaseLoadingLayout) ServicesClassManager.getService(BaseLoadingLayout.class, context);
            }
            if (refreshLayout != null) {
                mXPull2Refresh.setHeaderLayout(refreshLayout);
            }
            //默认关闭下拉刷新
            mXPull2Refresh.enablePullRefresh(false);
        }
        //添加导航栏
        if (mXNavigatorBar != null) {
            // Added after the content layout, so in the RelativeLayout the bar is drawn above the
            // web content; the content's top padding is what keeps the two from overlapping.
            rootView.addView(mXNavigatorBar.getView());
        }

        initDelegate();
        mPlaceHolderProgressView = builder.getPlaceHolderProgressView();
        if (mPlaceHolderProgressView != null) {
            // The placeholder is centered in the prompt layer, which covers the web view, until
            // hidePlaceHolder or finishRefresh hides it.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mPromptLayout.addView(mPlaceHolderProgressView, layoutParams);
        }
        // Must come after mXNavigatorBar is assigned, because the navigation listener is only
        // attached when that field is already an IXWinNavigation.
        initPageView();
        // 配置禁用长按交互
        if (getXWinEntity() != null && getXWinEntity().longClickDisable) {
            getWebView().forbidLongClick();
        }

        //添加滚动监听，记录滚动距离及是否滚过导航栏
        getWebView().addWebViewScrollListener(new WebViewScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // scrollY is always recorded. scrollState stays unknown (-1) unless the page is
                // immersive and the bar height is known. Example with naviHeight 150: t = 100
                // gives 1 and t = 200 gives 2.
                scrollY = t;
                if (!isImmerse) {
                    scrollState = -1;
                    return;
                }
                if (naviHeight <= 0) {
                    scrollState = -1;
                    return;
                }
                scrollState = t <= naviHeight ? 1 : 2;
            }
        });
        //添加调试代理
        addDelegate(0, new DevDelegate());
    }


    @Override
    public void initHelper() {
        // Replaces the inherited view helper with an IXWinPage; getIXWinPage casts iXWinView, so
        // no getIXWinPage call may run before this assignment.
        iXWinView = new IXWinPage(this);
        // Registers this controller as the receiver of every callback group the page helper
        // reports: bridge execution, basic, touch, bridge, lifecycle, page and scroll.
        getIXWinPage().setBridgeExecuteCallback(this);
        getIXWinPage().setIcWebViewBasicListener(this);
        getIXWinPage().setIcWebViewTouchListener(this);
        getIXWinPage().setIcWebViewBridgeListener(this);
        getIXWinPage().setIcWebViewLifecycleCallbacks(this);
        getIXWinPage().setIcWebViewPageListener(this);
        getIXWinPage().setIcWebViewScrollListener(this);
        // The console interface is registered whatever noDefaultJS says; only the shared services
        // below depend on it.
        addJavascriptInterface(new XConsoleJSInterface(), "xconsole");
        XWinEntity xWinEntity = getXWinEntity();
        // Without an entity, or with noDefaultJS false, every shared JS interface is bound to this
        // view and page when it supports that, then exposed under its map key.
        if (xWinEntity == null || xWinEntity.noDefaultJS == false) {
            final Map<String, IJsInterface> jdWebViewServices = jdWebViewServicesManager.jsInterfaceByName;
            if (jdWebViewServices != null) {
                for (Map.Entry<String, IJsInterface> entry : jdWebViewServices.entrySet()) {
                    IJsInterface service = entry.getValue();
                    if (service instanceof IBindXWinView) {
                        ((IBindXWinView) service).setXWinView(getIXWinView());
                    }
                    if (service instanceof IBindXWinPage) {
                        ((IBindXWinPage) service).setXWinPage(getIXWinPage());
                    }
                    addJavascriptInterface(service, entry.getKey());
                }
            }
        }
        recordTrace(1, "initUrl", iXWinView.getOriginalString("url", ""));
    }

    /**
     * 初始化下拉刷新及导航栏的回调
     */
    private void initPageView() {
        //下拉刷新
        if (mXPull2Refresh != null) {
            // Each pull posts a fallback that ends the refresh after 10 * 1000 ms in case no page
            // start arrives, then reloads; onPageStarted normally ends it sooner.
            mXPull2Refresh.setOnRefreshListener(new IXWinRefresh.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mainThreadHandler.postDelayed(finishRefreshRunnable, 10 * 1000);
                    reload();
                    recordFullLog(TAG, "mXPull2Refresh:onRefresh");
                }
            });
            mXPull2Refresh.setOnPullEventListener(new IXWinRefresh.OnPullEventListener() {
                @Override
                public void onPullEvent(IXWinRefresh.State state) {
                    if (Log.D) {
                        Log.d(TAG, "onPullEvent  state: " + state);
                    }
                    recordFullLog(TAG, "mXPull2Refresh:onPullEvent", state);
                    // While the user pulls, an immersive bar that is visible is made INVISIBLE so
                    // it does not cover the refresh header; INVISIBLE keeps its layout space.
                    if (state == IXWinRefresh.State.PULL_TO_REFRESH || state == IXWinRefresh.State.RELEASE_TO_REFRESH) {
                        //沉浸式的导航条隐藏，以免遮挡刷新状态
                        if (mXNavigatorBar != null && isImmersive())
                            if (mXNavigatorBar.getView() != null) {
                                if (mXNavigatorBar.getView().getVisibility() == View.VISIBLE) {
                                    mXNavigatorBar.getView().setVisibility(View.INVISIBLE);
                                }
                            }
                    } else if (state == IXWinRefresh.State.RESET) {
                        //还原沉浸式的导航条
                        if (!isTopBarGone) {
                            if (mXNavigatorBar != null) {
                                if (mXNavigatorBar.getView() != null) {
                                    if (mXNavigatorBar.getView().getVisibility() != View.VISIBLE) {
                                        mXNavigatorBar.getView().setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
        // setNaviBar点击回调
        if (mXNavigatorBar instanceof IXWinNavigation) {
            ((IXWinNavigation) mXNavigatorBar).setOnNavigatorEventListener(new OnNavigationEventListener() {
                @Override
                public boolean onBack() {
                    recordFullLog(TAG, "mXNavigatorBar:onPullEvent");
                    if (naviClickList != null && !naviClickList.isEmpty()) {
                        for (OnNavigationEventListener eventListener : naviClickList) {
                            if (eventListener != null && eventListener.onBack()) {
                                return true;
                            }
                        }
                    }
                    backOrClose();
                    return true;
                }

                @Override
                public boolean onClose() {
                    recordFullLog(TAG, "mXNavigatorBar:onClose");
                    if (naviClickList != null && !naviClickList.isEmpty()) {
                        for (OnNavigationEventListener eventListener : naviClickList) {
                            if (eventListener != null && eventListener.onClose()) {
                                return true;
                            }
                        }
                    }
                    final Activity activity = getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                    return true;
                }

                @Override
                public boolean onItemClick(String tag, Object object) {
                    recordFullLog(TAG, "mXNavigatorBar:onItemClick", tag, object);
                    if (naviClickList == null || naviClickList.isEmpty()) {
                        return true;
                    }
                    for (OnNavigationEventListener eventListener : naviClickList) {
                        if (eventListener != null && eventListener.onItemClick(tag, object)) {
                            return true;
                        }
                    }
                    return true;
                }

                @Override
                public boolean onTitleClick() {
                    recordFullLog(TAG, "mXNavigatorBar:onTitleClick");
                    if (naviClickList != null && !naviClickList.isEmpty()) {
                        for (OnNavigationEventListener eventListener : naviClickList) {
                            if (eventListener != null && eventListener.onTitleClick()) {
                                return true;
                            }
                        }
                    }
                    Log.d(TAG, "navi title clicked.");
                    return true;
                }
            });
        }
    }

    //刷新顶部导航条高度
    private void updateNaviHeightValue() {
        // Callers must ensure mXNavigatorBar is non-null; both call sites check it before posting.
        naviHeight = mXNavigatorBar.getViewHeight();
    }

    /** The posted read of the navigation bar's height (pre-rendered pages). */
    public static void updateNaviHeight(XWinPageController controller) {
        controller.updateNaviHeightValue();
    }

    //页面view构建
    private void onCreateView(Context context) {
        // 根布局view
        rootView = new RelativeLayout(context);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 不要导航栏的页面，不需要放置导航栏的父布局
        neverSupportTopBar = getXWinPageEntity() != null && getXWinPageEntity().neverSupportTopBar;
        if (neverSupportTopBar) {
            addContent(context, rootView);
        } else {
            // 导航栏父布局
            mRefreshParentLayout = new RelativeLayout(context);
            mRefreshParentLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // 添加webView视图
            addContent(context, mRefreshParentLayout);
            rootView.addView(mRefreshParentLayout);
        }
    }

    /**
     * 添加网页内容
     *
     * @param context
     * @param contentRoot
     */
    private void addContent(Context context, RelativeLayout contentRoot) {
        if (contentRoot == null) {
            return;
        }
        XWinPageEntity xWinPageEntity = getXWinPageEntity();
        //不要下拉刷新，直接添加webView
        if (xWinPageEntity != null && (xWinPageEntity.needNestScroll || xWinPageEntity.neverSupportPull2Refresh)) {
            if (xWinPageEntity.needNestScroll) {
                //需要嵌套滚动
                xWebView = new NestScrollWebView(context);
                //可嵌套滚动网页
                ((NestScrollWebView) xWebView).setNestScrollCallBackClient();
            } else {
                xWebView = new XWebView(context);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentRoot.addView(xWebView, layoutParams);
        } else {
            // Here the refresh wrapper creates and owns the web view, and xWebView points at its
            // inner refreshable view.
            mXPull2Refresh = new XPull2Refresh(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentRoot.addView(mXPull2Refresh.getRefreshView(), layoutParams);
            xWebView = mXPull2Refresh.getRefreshableView();
        }
        //用于exception等界面的展示
        mPromptLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams promptLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPromptLayout.setLayoutParams(promptLayoutParams);
        contentRoot.addView(mPromptLayout);
    }

    //结束刷新状态
    private void finishRefresh() {
        // Hides the placeholder, cancels any pending 10-second fallback and completes the refresh;
        // calling it twice is harmless because each step checks state or nulls.
        hidePlaceHolder();
        if (mainThreadHandler != null && finishRefreshRunnable != null) {
            mainThreadHandler.removeCallbacks(finishRefreshRunnable);
        }
        if (mXPull2Refresh != null) {
            mXPull2Refresh.onRefreshComplete();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        recordTrace(2, "lifecycle", "onInactive");
    }

    @Override
    public void onResume() {
        super.onResume();
        // 渲染进程终止后恢复或显示错误页面
        if (renderGone && xWebView != null) {
            showErrView(getContext(), xWebView.getWebViewSdkType());
        }
        //全屏时处理系统内核5497问题
        handleSystemCoreBug5497();

        // naviHeight stays 0 until first measured. Pre-rendered pages post the read to the bar's
        // view so it runs after layout, when the height is known; other pages read it at once.
        if (naviHeight == 0 && mXNavigatorBar != null) {
            if (isPreRender) {
                if (mXNavigatorBar.getView() != null) {
                    mXNavigatorBar.getView().post(new Runnable() {
                        @Override
                        public void run() {
                            updateNaviHeightValue();
                        }
                    });
                }
            } else {
                naviHeight = mXNavigatorBar.getViewHeight();
            }
        }

        recordTrace(2, "lifecycle", "onActive");
    }

    /**
     * 渲染进程终止后的恢复：未超过重试次数时重新加载，否则显示错误页面
     *
     * @param context        context
     * @param navigationData 额外参数，coreType为内核类型，x5内核不处理
     */
    @Override
    public void showErrView(Context context, JSONObject navigationData) {
        try {
            // JSONObject.getString throws when "coreType" is missing; the catch below then makes
            // the whole call a silent no-op.
            if (getXWinEntity() == null || navigationData == null || "x5".equals(navigationData.getString("coreType"))) {
                return;
            }
            // The flag is cleared before retrying, so a later onResume does not start another
            // recovery for the same loss.
            renderGone = false;
            // With a retry limit of 2, the first two losses reload the page and the third shows
            // the error view instead.
            if (renderGoneDidRetryCount < renderGoneRetryCount) {
                xWebView.reload();
                XLog.i("WebViewRender", "渲染进程恢复, url: " + initUrl);
                renderGoneDidRetryCount++;
                return;
            }
            if (getXWinEntity().showRenderErrorView) {
                setErrorView(context, navigationData.getString("coreType"));
            }
            // The error view is attached only once; a second loss finds it already parented and
            // does not add it again.
            if (mPromptLayout != null && errorView.getParent() == null) {
                mPromptLayout.addView(errorView, new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } catch (Exception e) {

        }
    }

    /**
     * 渲染进程终止后的恢复：未超过重试次数时重新加载，否则显示错误页面
     *
     * @param context     context
     * @param webViewType sdk类型，x5内核不处理
     */
    private void showErrView(Context context, String webViewType) {
        // Same recovery as the public overload, but driven by onResume with the SDK type string
        // instead of navigation data.
        try {
            if (getXWinEntity() == null || "x5".equals(webViewType)) {
                return;
            }
            renderGone = false;
            if (renderGoneDidRetryCount < renderGoneRetryCount) {
                xWebView.reload();
                XLog.i("WebViewRender", "[onResume]渲染进程恢复, url: " + initUrl);
                renderGoneDidRetryCount++;
                return;
            }
            if (getXWinEntity().showRenderErrorView) {
                setErrorView(context, webViewType);
            }
            if (mPromptLayout != null && errorView.getParent() == null) {
                mPromptLayout.addView(errorView, new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } catch (Exception e) {

        }
    }

    //全屏时创建系统内核5497问题的处理对象
    private void handleSystemCoreBug5497() {
        // Under the "dong" SDK type the workaround is created once for full-screen pages;
        // otherwise pages that use a third-party core are skipped too. Both branches return early
        // once the object exists.
        if ("dong".equals(JDWebSdk.GLOBAL_WEBVIEW_SDK_TYPE)) {
            if (bug5497wa != null || !isFullScreen) {
                return;
            }
            bug5497wa = new AndroidBug5497Workaround(this, getWebView());
        } else {
            if (bug5497wa != null || getWebView().isUsingThirdCore() || !isFullScreen) {
                return;
            }
            bug5497wa = new AndroidBug5497Workaround(this, getWebView());
        }
    }

    @Override
    public void registerJSPlugin(@NotNull String naviName, @NotNull IBridgePlugin plugin) {
        // Registers the plugin under naviName on this controller.
        IXBWebViewKt.registerPlugin(this, naviName, plugin);
    }

    @Override
    public void unRegisterJSPlugin(@NotNull String naviName) {
        IXBWebViewKt.unregisterPlugin(this, naviName);
    }

    @Override
    public void clearFormData() {
        if (xWebView != null) {
            xWebView.clearFormData();
        }
    }

    @Override
    public void clearHistory() {
        if (xWebView != null) {
            xWebView.clearHistory();
        }
    }

    @Override
    public void clearSslPreferences() {
        if (xWebView != null) {
            xWebView.clearSslPreferences();
        }
    }

    @Override
    public void onPageStarted(IWebView iWebView, String url, Bitmap bitmap) {
        // Each navigation resets scroll tracking, refresh and bar state, disables the 5497
        // workaround, and posts the refresh finisher so an ongoing pull ends when the new page
        // starts.
        resetNavi();
        if (bug5497wa != null) {
            bug5497wa.enabled = false;
        }
        mainThreadHandler.webPost(finishRefreshRunnable);
        if (this.delegateController != null) {
            delegateController.onPageStarted(getIXWinPage(), url);
        }
        // 重置资源请求数量
        record.resetResourceNum();
        recordTrace(2, "load", "pageStart", getNoQueryUrl(url));
    }

    @Override
    public void addWebViewScrollListener(WebViewScrollListener webViewScrollListener) {
        if (getWebView() != null) {
            getWebView().addWebViewScrollListener(webViewScrollListener);
        }
    }

    @Override
    public void removeWebViewScrollListener(WebViewScrollListener webViewScrollListener) {
        if (getWebView() != null) {
            getWebView().removeWebViewScrollListener(webViewScrollListener);
        }
    }

    @Override
    public int getScrollDistance() {
        // Value from the last scroll event, or 0 after a page start with no scroll since.
        return scrollY;
    }

    /**
     * 是否已滚过导航栏，状态未知时返回null
     */
    @Override
    @Nullable
    public Boolean isScrollOverNavi() {
        // Unknown when not immersive or the bar height is unknown; otherwise true only past the
        // bar, for example offset 151 with a 150 px bar.
        if (scrollState == -1) {
            return null;
        }
        return scrollState == 2;
    }

    @Override
    public void applyEntityConfig() {
        // The page-level flags are applied after the base configuration so they act on the bar
        // built during construction.
        super.applyEntityConfig();
        //部分xwinPageEntity未设置时，使用了父类，故判断下
        XWinPageEntity xwinPageEntity = getXWinPageEntity();
        // A missing page entity counts as showing the top bar.
        setTopBarGone(xwinPageEntity != null && xwinPageEntity.isTopBarGone);
        //hide backImg
        if (xwinPageEntity != null) {
            // Button index 1 is hidden for hideBackBtn and index 2 for hideCloseBtn; getNaviBar
            // returns null when the bar is gone, which skips both.
            if (xwinPageEntity.hideBackBtn) {
                if (getNaviBar() != null) {
                    if (getNaviBar().getNaviBtn(1) != null) {
                        getNaviBar().getNaviBtn(1).setVisibility(View.GONE);
                    }
                }
            }
            //hide close
            if (xwinPageEntity.hideCloseBtn) {
                if (getNaviBar() != null) {
                    if (getNaviBar().getNaviBtn(2) != null) {
                        getNaviBar().getNaviBtn(2).setVisibility(View.GONE);
                    }
                }
            }
            // Copied from configuration; setImmersive refuses to turn immersive mode on when this
            // is false.
            switchImmersiveOpen = xwinPageEntity.switchImmersiveOpen;
        }
        recordFullLog(TAG, "xwinPageEntity", xwinPageEntity == null ? "" : xwinPageEntity);
    }


    @Override
    public IXNavigation getNaviBar() {
        // Callers get null, not the hidden bar, whenever the page has no bar or it has been
        // hidden.
        if (neverSupportTopBar || isTopBarGone) {
            return null;
        }

        return mXNavigatorBar;
    }

    //获取pageView
    @Override
    public View getPageView() {
        return rootView;
    }

    public RelativeLayout getPromptLayout() {
        return mPromptLayout;
    }

    @Override
    public IXWinRefresh getPull2Refresh() {
        return mXPull2Refresh;
    }

    @Override
    public void addDelegate(WebViewDelegate delegate) {
        // The public path adds delegates with position -1, unlike the debugging delegate inserted
        // at 0 during setup.
        if (delegateController != null)
            delegateController.addDelegate(-1, delegate);
    }

    @Override
    public void addNaviCallback(OnNavigationEventListener listener) {
        if (listener == null) {
            return;
        }
        // The list is created on first use and accepts duplicates; each added listener is asked
        // again on every event.
        if (naviClickList == null) {
            naviClickList = new LinkedList<>();
        }
        naviClickList.add(listener);
    }

    @Override
    public void addNavigatorBar(IXNavigation navigatorBar) {
        if (rootView != null && navigatorBar != null) {
            // The new bar replaces the field without removing any previously added bar view; index
            // -1 appends it as the last child, drawn on top.
            mXNavigatorBar = navigatorBar;
            rootView.addView(navigatorBar.getView(), -1);
        }
    }

    @Override
    public void initDelegate() {
        super.initDelegate();
    }


    @Override
    public IXWinPage getIXWinPage() {
        // Valid only because initHelper always stores an IXWinPage in iXWinView.
        return (IXWinPage) iXWinView;
    }

    @Override
    public String getInitUrl() {
        return initUrl;
    }

    public boolean isBottom() {
        // Only nested-scroll pages report a position; a page that cannot scroll further down
        // (direction 1) is at the bottom, and every other page reports false.
        if (xWebView instanceof NestScrollWebView) {
            IProxyWeb realWebView = ((NestScrollWebView) xWebView).getInnerWebView();
            if (realWebView == null) {
                return false;
            }
            return !realWebView.canScrollVertically(1);
        }
        return false;
    }

    /**
     * Mirrors isBottom with direction -1: at the top when the inner view cannot scroll up.
     */
    public boolean isTop() {
        if (xWebView instanceof NestScrollWebView) {
            IProxyWeb realWebView = ((NestScrollWebView) xWebView).getInnerWebView();
            if (realWebView == null) {
                return false;
            }
            return !realWebView.canScrollVertically(-1);
        }
        return false;
    }

    public void setWebViewCanScroll(boolean ableScroll) {
        // Has an effect only on nested-scroll web views, but the request is logged in every case.
        recordFullLog(TAG, "setWebViewCanScroll", ableScroll);
        if (xWebView instanceof NestScrollWebView) {
            ((NestScrollWebView) xWebView).setWebViewCanScroll(ableScroll);
        }
        if (Log.D) {
            Log.d("api", "设置webview是否可以滑动:" + ableScroll);
        }
    }

    public int computeVerticalScrollOffset() {
        // Plain web views always report an offset of 0.
        if (xWebView instanceof NestScrollWebView)
            return ((NestScrollWebView) xWebView).computeVerticalScrollOffset();
        return 0;
    }

    public int getDistanceToBottom() {
        if (!(xWebView instanceof NestScrollWebView)) {
            return 0;
        }
        // Remaining distance is range minus visible extent minus offset: 5000 - 1000 - 3500 leaves
        // 500 px below the viewport.
        int webViewContentHeight = xWebView.computeVerticalScrollRange();
        int webViewCurrentY = xWebView.computeVerticalScrollOffset();
        return webViewContentHeight - xWebView.computeVerticalScrollExtent() - webViewCurrentY;
    }

    /**
     * Scrolls vertically only, and only nested-scroll pages move.
     */
    public void scrollBy(int dy) {
        if (xWebView instanceof NestScrollWebView) {
            ((NestScrollWebView) xWebView).scrollBy(0, dy);
        }
    }

    public void fling(int dy) {
        if (xWebView instanceof NestScrollWebView) {
            ((NestScrollWebView) xWebView).flingScroll(0, dy);
        }
    }

    public void stopScroll() {
        if (xWebView instanceof NestScrollWebView) {
            // Stops an ongoing animated scroll through the nested-scroll client when one has been
            // set up.
            NestScrollCallBackClient client = ((NestScrollWebView) xWebView).nestScrollCallBackClient;
            if (client != null) {
                client.abortAnimatedScroll();
            }
        }
    }


    @Override
    public void setDownloadListener(final IDownloadListener iDownloadListener) {
        if (getWebView() != null) {
            // Forwards to the web view, which keeps the download listener.
            getWebView().setPageDownloadListener(iDownloadListener);
        }
    }

    /**
     * 设置是否沉浸式：沉浸式时内容区顶部不为导航栏留白。
     * 仅在全屏、显示导航栏且允许沉浸式时生效。
     *
     * @return 当前是否为沉浸式
     */
    @Override
    public boolean setImmersive(boolean isImmersive) {
        if (Log.D)
            Log.d("api", "设置沉浸式:" + isImmersive);
        recordFullLog(TAG, "setImmersive", isImmersive);
        //标题栏没初始化或者,是否不要标题栏，直接返回flase
        if (mRefreshParentLayout == null || neverSupportTopBar || isTopBarGone || !isFullScreen || !switchImmersiveOpen) {
            this.isImmerse = false;
            return false;
        }
        if (isImmersive) {
            this.isImmerse = true;
            XLog.d(TAG, "设置标题栏高度- setImmersive true :0");
            // Zero top padding lets the page content start under the bar.
            mRefreshParentLayout.setPadding(mRefreshParentLayout.getPaddingLeft(), 0, mRefreshParentLayout.getPaddingRight(), mRefreshParentLayout.getPaddingBottom());
        } else {
            this.isImmerse = false;
            //预渲染时导航栏高度可能尚未确定，待导航栏布局后再设置
            if (isPreRender) {
                if (mXNavigatorBar != null && mXNavigatorBar.getView() != null) {
                    mXNavigatorBar.getView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isImmerse) {
                                mRefreshParentLayout.setPadding(mRefreshParentLayout.getPaddingLeft(), mXNavigatorBar.getViewHeight(), mRefreshParentLayout.getPaddingRight(), mRefreshParentLayout.getPaddingBottom());
                            }
                        }
                    });
                }
            } else {
                // Without a bar the padding becomes 0, so non-immersive and immersive look the
                // same.
                final int naviHeight = mXNavigatorBar != null ? mXNavigatorBar.getViewHeight() : 0;
                XLog.d(TAG, "设置标题栏高度- setImmersive false :" + naviHeight);
                mRefreshParentLayout.setPadding(mRefreshParentLayout.getPaddingLeft(), naviHeight, mRefreshParentLayout.getPaddingRight(), mRefreshParentLayout.getPaddingBottom());

            }
        }
        // Reports the state actually applied, which can differ from the request.
        return this.isImmerse;
    }

    @Override
    public void showDevWindow(boolean show) {
        // The window is created and bound only once; later calls, including ones with a different
        // show value, do nothing until closeDevWindow clears it.
        if (devWindow == null) {
            devWindow = new HybridDev(getContext());
            devWindow.bindXWin(this, show);
        }
    }

    @Override
    public void closeDevWindow() {
        if (devWindow == null) {
            return;
        }
        // Unbinds from this controller and drops the reference so the next showDevWindow builds a
        // new window.
        devWindow.remove(this);
        devWindow = null;
    }

    @Override
    public boolean isImmersive() {
        return isImmerse;
    }

    //重置导航栏数据
    private void resetNavi() {
        // Scroll tracking and refresh are reset even for pages whose bar is controlled from
        // outside; only the bar reset and the immersive change are skipped for them.
        this.scrollY = 0;
        this.scrollState = -1;
        if (mXPull2Refresh != null)
            mXPull2Refresh.enablePullRefresh(false);
        //部分xwinPageEntity未设置时，使用了父类，故判断下
        if (getXWinPageEntity() != null && getXWinPageEntity().isOutSideControlNavi) {
            return;
        }
        if (mXNavigatorBar instanceof IXWinNavigation) {
            ((IXWinNavigation) mXNavigatorBar).resetNavi(true);
        }
        // Ends each reset non-immersive, restoring the bar-height top padding when the
        // preconditions hold.
        setImmersive(false);
    }


    @Override
    public void setTitleText(String title) {
        if (Log.D) {
            Log.d("api", "设置标题:" + title);
        }
        recordFullLog(TAG, "setTitleText", title);
        if (TextUtils.isEmpty(title) || title.startsWith("http")) {
            title = JDWebSdk.getInstance().getApplication().getString(R.string.JoyHybrid_app_name);
        }

        //部分xwinPageEntity未设置时，使用了父类，故判断下
        if (getXWinPageEntity() != null && getXWinPageEntity().isOutSideControlNavi) {
            return;
        }
        if (mXNavigatorBar != null) {
            mXNavigatorBar.showTitleText(title, false);
        }
    }

    public void setTopBarGone(boolean isGone) {
        if (Log.D)
            Log.d("api", "设置隐藏标题:" + isGone);
        recordFullLog(TAG, "setTopBarGone");
        // The flag is stored even without a bar, so getNaviBar and setImmersive honour it later.
        isTopBarGone = isGone;
        //标题栏没初始化，直接返回
        if (mXNavigatorBar == null) {
            return;
        }
        // Hiding uses GONE and drops the top padding so the content fills the space the bar used.
        if (isGone) {
            if (mXNavigatorBar.getView() != null) {
                mXNavigatorBar.getView().setVisibility(View.GONE);
            }
            if (mRefreshParentLayout != null) {
                XLog.d(TAG, "设置标题栏高度- setTopBarGone isTopBarGone = ture :0");
                mRefreshParentLayout.setPadding(mRefreshParentLayout.getPaddingLeft(), 0, mRefreshParentLayout.getPaddingRight(), mRefreshParentLayout.getPaddingBottom());
            }
        } else {
            if (mXNavigatorBar.getView() != null) {
                mXNavigatorBar.getView().setVisibility(View.VISIBLE);
            }
            if (mRefreshParentLayout != null) {
                int naviHeight = mXNavigatorBar.getViewHeight();
                // With the flag on and no measured height, the padding falls back to 49 dp, for
                // example 147 px at density 3, plus the status bar height when status-bar tinting
                // is enabled.
                if (WebSdkFlags.defaultNaviHeightEnabled) {
                    //导航栏高度未取到时，按默认49dp计算，开启状态栏着色时再加上状态栏高度
                    if (naviHeight <= 0 && getContext() != null) {
                        naviHeight = DpiUtil.dip2px(getContext(), 49);
                        if (UnStatusBarTintUtil.isEnable(getContext())) {
                            naviHeight += (UnStatusBarTintUtil.getStatusBarHeight(getContext()));
                        }
                    }
                }
                XLog.d(TAG, "设置标题栏高度- setTopBarGone:" + naviHeight);
                mRefreshParentLayout.setPadding(mRefreshParentLayout.getPaddingLeft(), naviHeight, mRefreshParentLayout.getPaddingRight(), mRefreshParentLayout.getPaddingBottom());
            }
        }
    }

    @Override
    public void setTouchTran(boolean isTouchTran) {
        // Only XWebView instances support touch pass-through; other web views ignore the call.
        IWebView webView = getWebView();
        if (webView instanceof XWebView) {
            ((XWebView) webView).setTouchTran(isTouchTran);
        }
    }

    @Override
    public void setWebNestOnInterceptTouchEventListener(WebNestOnInterceptTouchEventListener nestOnInterceptTouchEventListener) {
        // The listener is kept only by nested-scroll web views and ignored for other types.
        if (xWebView instanceof NestScrollWebView) {
            ((NestScrollWebView) xWebView).setNestOnInterceptTouchEventListener(nestOnInterceptTouchEventListener);
        }
    }

    @Override
    public void setWebNestOnTouchEventListener(WebNestOnTouchEventListener nestOnTouchEventListener) {
        if (xWebView instanceof NestScrollWebView) {
            ((NestScrollWebView) xWebView).setNestOnTouchEventListener(nestOnTouchEventListener);
        }
    }

    @Override
    public void onPageFinished(IWebView iWebView, String url) {
        isPageLoaded = true;
        // Once history allows going back, the close button becomes visible unless configuration
        // hides it.
        if (iWebView.canBack() && mXNavigatorBar != null) {
            // 导航条页面关闭按钮
            final XWinPageEntity pageEntity = getXWinPageEntity();
            if ((pageEntity == null || !pageEntity.hideCloseBtn)
                    && mXNavigatorBar.getNaviBtn(2) != null) {
                mXNavigatorBar.getNaviBtn(2).setVisibility(View.VISIBLE);
            }
        }
        // The title passes through setTitleText, so an empty or URL-like title shows the app name.
        setTitleText(iWebView.getTitle());
        if (this.delegateController != null) {
            delegateController.onPageFinished(getIXWinPage(), url);
        }
        // Loads that reached 100 percent progress are traced separately from earlier finish
        // events.
        String loadResult = iWebView.getProgress() >= 100 ? "pageFinish100" : "pageFinish";
        //错误重试后加载完成时，清除历史记录
        if (recoveryHelper != null && recoveryHelper.isOpen() && (receivedErrorRetry || receivedHttpErrorRetry)) {
            xWebView.clearHistory();
        }
        recordTrace(2, "load", loadResult, getNoQueryUrl(url));
    }

    public boolean isAttached2() {
        return isAttached;
    }

    @Override
    public boolean isPageLoaded() {
        return isPageLoaded;
    }

    @Override
    public boolean isPreRender() {
        return isPreRender;
    }

    @Override
    public boolean isTopBarGone() {
        return isTopBarGone;
    }

    @Override
    public void onAttachedToWindow() {
        // Set here and never cleared in this class.
        isAttached = true;
    }

    /**
     * view回收
     */
    @Override
    public void onDestroy() {
        // The trace is recorded before the base teardown runs.
        recordTrace(2, "lifecycle", "onDestroy");
        super.onDestroy();
        // Removes the workaround's global layout listener and drops its controller and handler
        // references so pending messages cannot run after destruction.
        if (bug5497wa != null) {
            // 移除布局监听并释放引用
            if (bug5497wa.layoutListener != null) {
                View contentView = bug5497wa.contentView;
                if (contentView != null && contentView.getViewTreeObserver() != null) {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(bug5497wa.layoutListener);
                }
            }
            if (bug5497wa.controller != null) {
                bug5497wa.controller = null;
            }
            if (bug5497wa.handler != null) {
                bug5497wa.handler.removeCallbacksAndMessages(null);
                bug5497wa.handler = null;
            }
        }
    }

    public void hidePlaceHolder() {
        // Hiding happens only when currently visible, and showPlaceHolder below shows only when
        // not visible, so repeated calls do not reapply.
        if (mPlaceHolderProgressView != null && mPlaceHolderProgressView.getVisibility() == View.VISIBLE) {
            mPlaceHolderProgressView.setVisibility(View.GONE);
        }
    }

    public void showPlaceHolder() {
        if (mPlaceHolderProgressView != null && mPlaceHolderProgressView.getVisibility() != View.VISIBLE) {
            mPlaceHolderProgressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置是否全屏
     *
     * @param fullScreen
     */
    public void setFullScreen(boolean fullScreen) {
        // Only updates the flag; the 5497 workaround is created on the next onResume, and
        // setImmersive reads it on its next call.
        this.isFullScreen = fullScreen;
    }

    /**
     * 获取pageConfig
     *
     * @return
     */
    @Override
    public Bundle getXWinBundle() {
        // Returns the bundle only when the entity is a page entity; with a base entity this yields
        // null.
        XWinEntity entity = getXWinPageEntity();
        return entity != null ? entity.bundle : null;
    }

    @Override
    public void setXWinBundle(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Always wraps the bundle in a page entity, so getXWinPageEntity finds one after any call
        // here.
        setXWinEntity(new XWinPageEntity(bundle));
        if (Log.D) {
            Log.d("Init", "设置Hybrid参数：" + bundle);
        }
    }

    public XWinPageEntity getXWinPageEntity() {
        // Returns null rather than failing when the stored entity is only the base type.
        XWinEntity entity = getXWinEntity();
        return entity instanceof XWinPageEntity ? (XWinPageEntity) entity : null;
    }
}
