/*
 * Forces loading and static initialization of the web container's classes ahead of first use, at
 * most once per process, and records whether the remote switch enabled that warm-up for the
 * "inner" or "outer" caller. preloadContainerClass reads the per-caller switch and stores the flag
 * that isInnerPreloadClass and isOuterPreloadClass return. It then does one of three things:
 * records a timing of 0 and stops, posts InitTask(1) to the ThreadManager.light() pool when on the
 * main thread, or calls preloadHybridClass directly. preload calls preloadHybridClass with no
 * switch or experiment check. The AtomicBoolean guard makes every call after the first return at
 * once.
 */
package com.weltetia.common.web.ui;

import android.os.Looper;
import android.util.Log;

import com.jd.libs.xwin.WebSdkFlags;
import com.jd.libs.xwin.base.WebHandler;
import com.jd.libs.xwin.base.controller.WebDelegateController;
import com.jd.libs.xwin.base.controller.XWinPageController;
import com.jd.libs.xwin.base.controller.XWinViewBasicController;
import com.jd.libs.xwin.base.controller.XWinViewController;
import com.jd.libs.xwin.base.entity.XWinPageEntity;
import com.jd.libs.xwin.base.manager.ServicesClassManager;
import com.jd.libs.xwin.interfaces.BaseXWinConfigBuilder;
import com.jd.libs.xwin.interfaces.IBindXWinView;
import com.jd.libs.xwin.interfaces.ICategory;
import com.jd.libs.xwin.interfaces.IConsoleMessage;
import com.jd.libs.xwin.interfaces.IGetXWinPage;
import com.jd.libs.xwin.interfaces.IGetXWinView;
import com.jd.libs.xwin.interfaces.IJsInterface;
import com.jd.libs.xwin.interfaces.IShowFileChooser;
import com.jd.libs.xwin.interfaces.IWebSettings;
import com.jd.libs.xwin.interfaces.IWebView;
import com.jd.libs.xwin.interfaces.IWebViewDelegate;
import com.jd.libs.xwin.interfaces.IWebViewScroll;
import com.jd.libs.xwin.interfaces.IXWinPage;
import com.jd.libs.xwin.interfaces.IXWinPageController;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.libs.xwin.interfaces.IXWinViewController;
import com.jd.libs.xwin.interfaces.WebNestOnInterceptTouchEventListener;
import com.jd.libs.xwin.interfaces.WebOption;
import com.jd.libs.xwin.interfaces.WebViewDelegate;
import com.jd.libs.xwin.interfaces.WebViewScrollListener;
import com.jd.libs.xwin.interfaces.communicate.ICTraceRecord;
import com.jd.libs.xwin.interfaces.communicate.ICWebViewBasic;
import com.jd.libs.xwin.interfaces.communicate.ICWebViewBridge;
import com.jd.libs.xwin.interfaces.communicate.ICWebViewLifecycleCallbacks;
import com.jd.libs.xwin.interfaces.communicate.ICWebViewPage;
import com.jd.libs.xwin.interfaces.communicate.ICWebViewScroll;
import com.jd.libs.xwin.interfaces.communicate.ICWebViewTouch;
import com.jd.libs.xwin.interfaces.lifecycle.BridgeExecuteCallback;
import com.jd.libs.xwin.interfaces.lifecycle.WebViewLifecycleCallback;
import com.jd.libs.xwin.interfaces.lifecycle.WebViewLifecycleCallbacks;
import com.jd.libs.xwin.interfaces.lifecycle.XWinLifecycle;
import com.jd.libs.xwin.interfaces.page.INaviBtn;
import com.jd.libs.xwin.interfaces.page.IXNavigation;
import com.jd.libs.xwin.interfaces.page.IXWinNavigation;
import com.jd.libs.xwin.interfaces.page.IXWinRefresh;
import com.jd.libs.xwin.interfaces.page.NaviBtnHolder;
import com.jd.libs.xwin.interfaces.page.OnNavigationEventListener;
import com.jd.libs.xwin.page.func.PageXWinConfigBuilder;
import com.jd.libs.xwin.page.interfaces.IBindXWinPage;
import com.jd.libs.xwin.page.interfaces.IWebViewConfig;
import com.jd.libs.xwin.page.interfaces.IWebViewNestScroll;
import com.jd.libs.xwin.page.view.XPull2Refresh;
import com.jd.libs.xwin.widget.WebProgressView;
import com.jd.libs.xwin.widget.XWebView;
import com.jd.libs.xwin.widget.XWebViewPool;
import com.jd.stat.InitTask;
import com.jd.xbridge.XBridgeInstaller;
import com.jd.xbridge.base.IBridgePlugin;
import com.jd.xbridge.base.IXBWebView;
import com.jd.xbridge.base.IXBWebViewKt;
import com.weltetia.common.login.WebReqLoginTokenUtil;
import com.weltetia.common.openlinktime.CpsStartupUtil;
import com.weltetia.common.openlinktime.OpenLinkTimeManager;
import com.weltetia.common.utils.ProcessUtil;
import com.weltetia.common.web.IRouterParams;
import com.weltetia.common.web.WebGentokenUtils;
import com.weltetia.common.web.WebHybridUtils;
import com.weltetia.common.web.WebJumpUtils;
import com.weltetia.common.web.entity.WebEntity;
import com.weltetia.common.web.uibinder.IWebUiBinder;
import com.weltetia.common.web.uibinder.impl.CommonWebUiBinder;
import com.weltetia.common.web.uilistener.impl.TitleBackListenerImpl;
import com.weltetia.common.web.util.ConfigUtil;
import com.weltetia.common.web.util.JdWebviewBlackListUtil;
import com.weltetia.hybrid.delegate.MockStore;
import com.weltetia.hybrid.delegate.MtaDelegate;
import com.weltetia.hybrid.plugins.CloseCheckDelegate;
import com.weltetia.hybrid.plugins.ExceptionDelegate;
import com.weltetia.hybrid.plugins.JDWebViewEndDelegate;
import com.weltetia.hybrid.plugins.JDWebViewFirstDelegate;
import com.weltetia.hybrid.plugins.login.LoginDelegate;
import com.weltetia.hybrid.plugins.login.LoginSyncDelegate;
import com.weltetia.hybrid.plugins.urlcheck.CheckNativeDelegate;
import com.weltetia.hybrid.plugins.urlcheck.ImmersiveCheckDelegate;
import com.weltetia.hybrid.plugins.urlcheck.SecondLevelPageCheckDelegate;
import com.weltetia.hybrid.plugins.urlcheck.UrlCheckDelegate;
import com.weltetia.hybrid.ui.interfaces.IBindJDWebView;
import com.weltetia.hybrid.ui.interfaces.IBindWebEntity;
import com.weltetia.hybrid.utils.HybridException;
import com.weltetia.hybrid.utils.MultiMedia;
import com.weltetia.hybrid.utils.WebUtils;
import com.weltetia.jdsdk.network.toolbox.ExceptionReporter;
import com.weltetia.sdk.threadpool.ThreadManager;

import java.util.concurrent.atomic.AtomicBoolean;

import app.filechooser.UrlHostMatcher;

import web.util.CouponCenterDismissListener;

import navi.NaviBarDelegate;
import navi.NaviDelegate;
import navi.NaviHelper;
import navi.TopNaviHolder;

import service.cache.JsInterfaceCache;
import service.cache.ServiceCache;

import web.util.WebViewUtils;

/**
 * 预加载类
 */
public class CommonPreloadHelper {

    //避免预加载重复执行
    private static final AtomicBoolean hasRun = new AtomicBoolean(false);

    /**
     * Set only by preloadContainerClass with caller "inner", and overwritten on each such call; it
     * stays false until then. CommonMHelper.addPerformanceData reports it as innerPreloadClass.
     */
    private static boolean innerPreloadClass = false;
    /**
     * Works like the inner flag, for caller "outer". It reflects the switch alone, so it can be
     * true even when the experiment check later skips the load.
     */
    private static boolean outerPreloadClass = false;

    /**
     * Runs the load on the calling thread, main thread included, with no switch check.
     */
    public static void preload() {
        preloadHybridClass();
    }

    public static boolean isInnerPreloadClass() {
        return innerPreloadClass;
    }

    public static boolean isOuterPreloadClass() {
        return outerPreloadClass;
    }

    /**
     * 根据开关的对容器进行预热
     */
    public static void preloadContainerClass(String caller) {
        //"1"表示需要预热，"0"表示不需预热
        String result = ConfigUtil.getJsonValue("wvPreloadClass", caller, "0");

        // Only the exact callers "inner" and "outer" update a flag; any other caller still goes
        // through the switch logic below. A flag is true only for the exact value "1".
        if ("inner".equals(caller)) {
            innerPreloadClass = "1".equals(result);
        }

        if ("outer".equals(caller)) {
            outerPreloadClass = "1".equals(result);
        }

        //预加载class开关关闭
        if ("0".equals(result)) {
            // Only the exact value "0" means off. Any other value, such as "2", takes the load
            // branch below even though the flag above stays false for it.
            android.util.Log.println(Log.INFO, "MContainer", "class预热开关未打开");
            if ("outer".equals(caller)) {
                // For the outer caller a timing value of 0 is recorded here, whereas a completed
                // load records 1.
                OpenLinkTimeManager.getInstance().addExtraTiming("", 0);
            }
        } else {
            //如果是外部容器，且未命中实验，不预加载
            if ("outer".equals(caller) && !CpsStartupUtil.isExpGroupV2()) {
                // The outer container needs both the switch and the experiment group, while the
                // inner container needs only the switch. A miss records 0, as in the switched-off
                // case.
                OpenLinkTimeManager.getInstance().addExtraTiming("", 0);
            } else {
                // On the main thread the loading is posted as InitTask(1) to the light pool under
                // the name hybrid-class rather than run inline. On any other thread it runs
                // synchronously on that thread.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    ThreadManager.light().post(new InitTask(1), "hybrid-class");
                } else {
                    preloadHybridClass();
                }
            }
        }
    }

    /**
     * 预加载class
     */
    private static void preloadHybridClass() {
        try {
            //已执行过则不再执行
            if (!hasRun.compareAndSet(false, true)) {
                // compareAndSet lets exactly one caller through. Every later or concurrent caller
                // returns here at once, even while the first is still loading, so returning does
                // not mean the classes are ready. The flag is never reset, so a run that fails
                // part-way is not retried.
                return;
            }

            // Start time for the elapsed milliseconds logged after the last class.
            long start = System.currentTimeMillis();

            //mcontainer中界面类及静态工具类
            Class.forName(CommonMFragment.class.getName());
            // Class.forName(String) loads each class through this class's loader and initializes
            // it, running its static initializers now instead of at first use in a page.
            Class.forName(CommonMHelper.class.getName());

            // Entity, delegate and page controller types used when a page is built.
            Class.forName(WebEntity.class.getName());
            Class.forName(WebViewDelegate.class.getName());
            Class.forName(XWinPageController.class.getName());

            //加载WebView及相关类
            Class.forName(IWebView.class.getName());
            // The web view widget, followed by the page, navigation, refresh and config interfaces
            // the container binds to.
            Class.forName(XWebView.class.getName());
            Class.forName(XWinPageEntity.class.getName());
            Class.forName(IWebViewDelegate.class.getName());
            Class.forName(CommonWebUiBinder.class.getName());
            Class.forName(IWebUiBinder.class.getName());
            Class.forName(CouponCenterDismissListener.class.getName());
            Class.forName(TitleBackListenerImpl.class.getName());
            Class.forName(IJsInterface.class.getName());
            Class.forName(ICTraceRecord.class.getName());
            Class.forName(WebHandler.class.getName());
            Class.forName(ICWebViewPage.class.getName());
            Class.forName(ICWebViewScroll.class.getName());
            Class.forName(INaviBtn.class.getName());
            Class.forName(IXNavigation.class.getName());
            Class.forName(IXWinNavigation.class.getName());
            Class.forName(IXWinRefresh.class.getName());
            Class.forName(NaviBtnHolder.class.getName());
            Class.forName(OnNavigationEventListener.class.getName());
            Class.forName(BaseXWinConfigBuilder.class.getName());
            Class.forName(IGetXWinPage.class.getName());
            Class.forName(IXWinPage.class.getName());
            Class.forName(IXWinPageController.class.getName());
            Class.forName(PageXWinConfigBuilder.class.getName());
            Class.forName(IBindXWinPage.class.getName());
            Class.forName(IWebViewConfig.class.getName());
            Class.forName(IWebViewNestScroll.class.getName());

            Class.forName(XPull2Refresh.class.getName());

            // Bridge installer and plugin interfaces, followed by settings, progress, pool and
            // scroll types.
            Class.forName(XBridgeInstaller.class.getName());
            Class.forName(IBridgePlugin.class.getName());
            Class.forName(IXBWebView.class.getName());
            Class.forName(IXBWebViewKt.class.getName());
            Class.forName(IWebSettings.class.getName());
            Class.forName(WebProgressView.class.getName());
            Class.forName(XWebViewPool.class.getName());
            Class.forName(WebSdkFlags.class.getName());
            Class.forName(WebViewScrollListener.class.getName());
            Class.forName(WebOption.class.getName());
            Class.forName(WebNestOnInterceptTouchEventListener.class.getName());
            Class.forName(IWebViewScroll.class.getName());
            Class.forName(WebViewUtils.class.getName());


            //加载提供方法的工具
            Class.forName(ProcessUtil.class.getName());
            Class.forName(UrlHostMatcher.class.getName());
            Class.forName(WebUtils.class.getName());
            // Fully qualified because a different WebUtils, from the hybrid utils package, is
            // imported; both classes are loaded.
            Class.forName(com.weltetia.common.web.util.WebUtils.class.getName());
            Class.forName(JDWebViewBuilder.class.getName());
            Class.forName(WebReqLoginTokenUtil.class.getName());
            Class.forName(IRouterParams.class.getName());
            Class.forName(WebGentokenUtils.class.getName());
            Class.forName(JdWebviewBlackListUtil.class.getName());

            //加载jsinterface相关类
            Class.forName(ServiceCache.class.getName());
            // Caches and the services class manager used for JavaScript interface lookup.
            Class.forName(JsInterfaceCache.class.getName());
            Class.forName(ServicesClassManager.class.getName());

            // Controller classes. A class already initialized earlier in this method, such as
            // XWinPageController, is only looked up again.
            Class.forName(WebDelegateController.class.getName());
            Class.forName(XWinViewBasicController.class.getName());
            Class.forName(XWinPageController.class.getName());
            Class.forName(XWinViewController.class.getName());


            // Communication and lifecycle callback interfaces.
            Class.forName(ICTraceRecord.class.getName());
            Class.forName(ICWebViewBasic.class.getName());
            Class.forName(ICWebViewBridge.class.getName());
            Class.forName(ICWebViewLifecycleCallbacks.class.getName());
            Class.forName(ICWebViewTouch.class.getName());
            Class.forName(BridgeExecuteCallback.class.getName());
            Class.forName(WebViewLifecycleCallback.class.getName());
            Class.forName(WebViewLifecycleCallbacks.class.getName());
            Class.forName(XWinLifecycle.class.getName());

            Class.forName(IBindXWinView.class.getName());
            Class.forName(ICategory.class.getName());
            Class.forName(IConsoleMessage.class.getName());
            Class.forName(IGetXWinView.class.getName());
            Class.forName(IJsInterface.class.getName());
            Class.forName(IShowFileChooser.class.getName());
            Class.forName(IXWinView.class.getName());
            Class.forName(IXWinViewController.class.getName());

            //预加载插件类
            Class.forName(MockStore.class.getName());
            // Hybrid plugin delegates and navigation helpers.
            Class.forName(MtaDelegate.class.getName());
            Class.forName(LoginDelegate.class.getName());
            Class.forName(LoginSyncDelegate.class.getName());
            Class.forName(CloseCheckDelegate.class.getName());
            Class.forName(ExceptionDelegate.class.getName());
            Class.forName(JDWebViewEndDelegate.class.getName());
            Class.forName(JDWebViewFirstDelegate.class.getName());
            Class.forName(CheckNativeDelegate.class.getName());
            Class.forName(ImmersiveCheckDelegate.class.getName());
            Class.forName(SecondLevelPageCheckDelegate.class.getName());
            Class.forName(UrlCheckDelegate.class.getName());
            Class.forName(NaviDelegate.class.getName());
            Class.forName(NaviBarDelegate.class.getName());
            Class.forName(NaviHelper.class.getName());
            Class.forName(TopNaviHolder.class.getName());

            // Binding interfaces and the remaining hybrid utilities.
            Class.forName(IBindJDWebView.class.getName());
            Class.forName(IBindWebEntity.class.getName());
            Class.forName(HybridException.class.getName());
            Class.forName(MultiMedia.class.getName());
            Class.forName(WebHybridUtils.class.getName());
            Class.forName(WebJumpUtils.class.getName());

            // Logs the elapsed milliseconds at INFO under the MContainer tag.
            android.util.Log.println(Log.INFO, "MContainer", "" + (System.currentTimeMillis() - start));
            // Records a timing value of 1, which is reached only when every class above loaded
            // without an exception.
            OpenLinkTimeManager.getInstance().addExtraTiming("", 1);
        } catch (Exception e) {
            // Any Exception, such as ClassNotFoundException, stops the list at the failing class
            // and is reported as ERR_PRE_CLASS with its message. Classes after it stay unloaded
            // and no success timing is recorded. An Error such as ExceptionInInitializerError is
            // not an Exception, so it passes out of this method.
            ExceptionReporter.reportWebViewCommonError("ERR_PRE_CLASS", "", "try-catch preload class", e.getMessage());
        }

    }
}
