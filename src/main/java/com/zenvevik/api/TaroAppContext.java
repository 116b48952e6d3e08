/*
 * Exposes the SDK's process-wide entry object: one INSTANCE that passes configuration and init
 * calls to TaroSDKInitHelper. Once performInit has built a TaroAppContextImpl, it hands out
 * component and module registries and page contexts drawn from that impl. Readiness requires both
 * a non-null impl reference and the static launchSuccess flag, and performInit writes both. Most
 * page and bundle calls run their body through the helper's ensureInitialized methods and check
 * isInitialized again inside, giving null, -1 or false when launch has not succeeded. Bundle work
 * goes to the shared TaroBundleManagerImpl instance.
 */
package com.zenvevik.api;

import android.app.Activity;
import android.app.Application;

import android.util.Log;

import androidx.annotation.Nullable;

import com.zenvevik.api.bundle.TaroBundleManager;
import com.zenvevik.api.component.TaroComponentRegistry;
import com.zenvevik.api.module.TaroModuleRegistry;
import com.zenvevik.api.util.TaroSDKInitHelper;
import com.zenvevik.library.TaroAppContextImpl;
import com.zenvevik.library.TaroPageContextImpl;
import com.zenvevik.library.bundle.TaroBundleManagerImpl;
import com.zenvevik.library.module.TaroModuleRegistryImpl;
import com.zenvevik.library.trace.TaroTraceManager;

/**
 * TaroAppContext is the root class of Taro SDK.
 */
public class TaroAppContext {

    /**
     * Created eagerly, and the constructor is private, so callers reach every instance method
     * through this one object.
     */
    public static final TaroAppContext INSTANCE = new TaroAppContext();
    /**
     * Only performInit writes this. It is volatile so a thread calling isInitialized sees the
     * latest launch result even when another thread did the launch.
     */
    private static volatile boolean launchSuccess = false;
    /**
     * Static and set first in performInit, before anything there can throw; getConfig returns it
     * as is and gets null until performInit runs.
     */
    private static TaroConfig config;
    /**
     * is debug
     */
    public boolean isDebug;
    /**
     * Development mode.
     */
    public boolean devMode;
    /**
     * trace set during init
     */
    @Nullable
    public Trace trace;

    /**
     * Assigned in performInit; the page methods copy it into a local after the null check and use
     * that one reference for the rest of the call.
     */
    @Nullable
    private volatile TaroAppContextImpl taroAppContext;
    /**
     * init 状态
     */
    private volatile int initState = 0;
    /**
     * Taro 是否打开调试
     */
    public boolean taroDev = false;

    /**
     * 通过 setLazyInit 来懒加载 SDK
     */
    public void setLazyInit(InitCallback callback){
        // Shorthand for withload false.
        setLazyInit(false,callback);
    }

    /**
     * 设置懒加载初始化，withload 交由 TaroSDKInitHelper 决定触发时机
     * @param withload
     * @param callback
     */
    public void setLazyInit(boolean withload,InitCallback callback){
        TaroSDKInitHelper.getInstance().setLazyInit(withload,callback);
    }

    private TaroAppContext() {
    }

    public interface InitCallback {
        /**
         * 初始化完成后触发的任务
         */
        void onInit();
        /**
         * 如果失败，则触发这个任务
         */
        void onFail(String funcName);
    }

    /**
     * Enumeration of possible init strategies.
     */
    public enum InitStrategy {
        IMMEDIATE, LAZY, NONE
    }

    /**
     * 是否异步
     */
    public interface InitSwitch {
        boolean onNewAsync();
    }

    /**
     * 设置 so 加载后是否异步初始化
     *
     * @param switchToIOLoadSOAndInitSDKFirst 其 onNewAsync() 的结果决定是否异步
     */
    public void setInitSwitch(InitSwitch switchToIOLoadSOAndInitSDKFirst) {
        // onNewAsync is called once, right here, and only its boolean is kept, so later changes
        // inside the switch object are not seen.
        TaroSDKInitHelper.getInstance().setAsyncWithSOLoaded(switchToIOLoadSOAndInitSDKFirst.onNewAsync());
    }

    /**
     * 设置初始化完成时候的回调
     *
     * @param initCallBack 在初始化成功之后，会执行这个函数
     */
    public void setInitCallBack(InitCallback initCallBack) {
        // Makes the same call as setLazyInit(initCallBack): both pass withload false to
        // TaroSDKInitHelper.
        TaroSDKInitHelper.getInstance().setLazyInit(false, initCallBack);
    }

    /**
     * 获取sdk版本
     *
     * @return 版本信息
     */
    public static String getSDKVersion() {
        return "1.18.11";
    }

    /**
     * 当前 SDK 构建时间
     */
    public static String getBuildTime() {
        return "20260407_1601";
    }

    /**
     * @param devMode true 表示 开发模式. false not developer mode
     */
    public void setDevMode(boolean devMode) {
        this.devMode = devMode;
    }

    /**
     * Initialize the SDK.
     *
     * @param config {@link TaroConfig}
     * @param isDebug debug flag
     */
    public void init(TaroConfig config, boolean isDebug) {
        // This method sets neither config nor launchSuccess; performInit writes those.
        TaroSDKInitHelper.getInstance().init(config, isDebug);
    }

    /**
     * Returns whether SDK initialization has finished successfully.
     */
    public boolean isInitialized() {
        // Both parts are needed because performInit assigns the reference before the impl's setup
        // call runs, so a non-null impl alone does not mean the launch succeeded.
        return taroAppContext != null && launchSuccess;
    }

    // region focus
    public void updateConfig() {
        // The inner isInitialized check is evaluated when the task runs, not when updateConfig is
        // called.
        TaroSDKInitHelper.ensureInitializedThenCallAsync(() -> {
            if (!isInitialized()) {
                return;
            }
            if (taroAppContext != null) {
                taroAppContext.a(false);
            }
        });
    }

    @Nullable
    public TaroComponentRegistry getComponentRegistry() {
        if (isInitialized()) {
            // Besides isInitialized, a.get() and the static TaroAppContextImpl.g must both be
            // true; if any check fails the result is null, so callers must handle a missing
            // registry.
            if (taroAppContext != null && taroAppContext.a.get() && TaroAppContextImpl.g) {
                return taroAppContext.f;
            }
            return null;
        } else {
            return null;
        }
    }

    @Nullable
    public TaroModuleRegistry getModuleRegistry() {
        if (isInitialized()) {
            if (taroAppContext != null && taroAppContext.a.get() && TaroAppContextImpl.g) {
                return taroAppContext.e;
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * 初始化完成后才会创建页面上下文，否则返回 null
     *
     * @return page context
     */
    @Nullable
    public TaroPageContext createPageContext(Activity activity, String page) {
        // null is the fallback passed to the helper; the lambda also returns null when not
        // launched, when activity is null, or when a.get() or g is false.
        return TaroSDKInitHelper.ensureInitializedThenCallSync(() -> {
            if (!isInitialized()) {
                return null;
            }
            TaroPageContextImpl pageContext = null;
            if (taroAppContext != null) {
                TaroAppContextImpl boomAppContext = taroAppContext;
                if (boomAppContext.a.get() && activity != null && TaroAppContextImpl.g) {
                    // The context gets the activity's Application and the impl's f and e, the same
                    // objects getComponentRegistry and getModuleRegistry return; it is then
                    // attached to the activity and started with it.
                    pageContext = new TaroPageContextImpl(activity.getApplication(), page, boomAppContext.f, boomAppContext.e);
                    pageContext.attachActivity(activity);
                    pageContext.startReactHost(activity);
                }
            }
            return pageContext;
        }, null);
    }

    /**
     * 初始化完成后才会预创建页面上下文，否则返回 -1
     * @param page page scene
     * @return index of page context
     */
    public int preCreatePageContext(Application application, String page) {
        // -1 is both the helper fallback and the result of any failed check, so -1 means no
        // context was stored.
        return TaroSDKInitHelper.ensureInitializedThenCallSync(() -> {
            if (!isInitialized()) {
                return -1;
            }
            if (taroAppContext != null) {
                TaroAppContextImpl boomAppContext = taroAppContext;
                if (boomAppContext.a.get() && TaroAppContextImpl.g) {
                    // Each successful call takes its index from d.incrementAndGet, one higher than
                    // the previous call; the context is started against the Application and then
                    // stored in c under that index for getPreCreatePageContext.
                    int index = boomAppContext.d.incrementAndGet();
                    TaroPageContextImpl pageContext = new TaroPageContextImpl(application, page, boomAppContext.f, boomAppContext.e);
                    pageContext.startReactHost(application);
                    boomAppContext.c.put(index, pageContext);
                    return index;
                }
            }
            return -1;
        }, -1);
    }

    /**
     * 取出预创建的页面上下文，未初始化时返回 null
     * @param index index of page context
     * @return page context
     */
    @Nullable
    public TaroPageContext getPreCreatePageContext(int index) {
        // Returns null when not launched or a check fails; otherwise it takes the entry out of c
        // with remove instead of reading it.
        return TaroSDKInitHelper.ensureInitializedThenCallSync(() -> {
            if (!isInitialized()) {
                return null;
            }
            if (taroAppContext != null) {
                TaroAppContextImpl boomAppContext = taroAppContext;
                if (boomAppContext.a.get() && TaroAppContextImpl.g) {
                    return boomAppContext.c.remove(index);
                }
            }
            return null;
        }, null);
    }
    // endregion

    // region bundle

    /**
     * 预取版本
     */
    @Deprecated
    public void prefetchBundle(TaroBundleMeta bundle, TaroBundleMeta.PrefetchCallback prefetchCallback) {
        // When not launched, the callback's onFail gets a fixed message and the bundle manager is
        // never reached; the check happens when the async task runs.
        TaroSDKInitHelper.ensureInitializedThenCallAsync(() -> {
            if (!isInitialized()) {
                prefetchCallback.onFail("sdk isn't launched");
                return;
            }
            getBundleManager().prefetchBundle(bundle, prefetchCallback);
        });
    }


    /**
     * 获取最新的资源
     */
    @Deprecated
    public TaroBundleMeta getLatestAssetBundleMetaById(String bundlePackageId) {
        // Passes null as the second argument to the bundle manager, as
        // getLatestAvailableBundlesById does.
        return TaroSDKInitHelper.ensureInitializedThenCallSync(() -> {
            if (!isInitialized()) {
                return null;
            }
            return getBundleManager().getLatestAssetBundleById(bundlePackageId, null);
        }, null);
    }

    /**
     * 获取最新的可用资源
     */
    @Deprecated
    public TaroBundleMeta getLatestAvailableBundlesById(String bundlePackageId, TaroBundleMeta.LoadBundleStrategy strategy) {
        return TaroSDKInitHelper.ensureInitializedThenCallSync(() -> {
            if (!isInitialized()) {
                return null;
            }
            return getBundleManager().getLatestAvailableBundlesById(bundlePackageId, null, strategy);
        }, null);
    }

    /**
     * 某个资源包是否可用
     */
    @Deprecated
    public boolean isBundleAvailable(TaroBundleMeta bundle, TaroBundleMeta.LoadBundleStrategy strategy) {
        // false is also the not-launched answer, so callers cannot tell an unavailable bundle from
        // an SDK that has not launched.
        return TaroSDKInitHelper.ensureInitializedThenCallSync(() -> {
            if (!isInitialized()) {
                return false;
            }
            return getBundleManager().isBundleAvailable(bundle, strategy);
        }, false);
    }

    /**
     * Unlike the deprecated wrappers above, this returns the shared manager without checking
     * isInitialized.
     */
    public TaroBundleManager getBundleManager() {
        return TaroBundleManagerImpl.instance;
    }

    /**
     * 返回初始化时传入的配置
     *
     * @return config
     */
    public TaroConfig getConfig() {
        return config;
    }

    /**
     * config and isDebug are stored before the impl is built, so getConfig has a value even if
     * setup throws. Any exception is logged and sets launchSuccess to false.
     */
    public void performInit(TaroConfig config, boolean isDebug) {
        try {
            TaroAppContext.config = config;
            this.isDebug = isDebug;
            taroAppContext = new TaroAppContextImpl();
            // trace is read before the impl's setup call, so it is set even if that setup throws.
            trace = TaroTraceManager.d;
            if (taroAppContext != null) {
                taroAppContext.a(config.getApplicationContext(),isDebug);
                // launchSuccess copies a.get() after setup; if that is false, isInitialized stays
                // false even though the impl reference is set.
                launchSuccess = taroAppContext.a.get();
                return;
            }
            launchSuccess = false;
        }catch (Exception e){
            launchSuccess = false;
            Log.e("TaroAppContext", "performInit failed", e);
        }
    }
}
