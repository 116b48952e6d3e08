/*
 * Hosts a Taro page inside an Android fragment. It builds a TaroPageConfig from the fragment
 * arguments, creates a page context and a page container from that config, adds the container's
 * view to a FrameLayout root and starts the load. It then forwards lifecycle, back-press, language
 * and theme changes to the context and container. Load failures go through onTaroLoadFail, which
 * may pass them to a caller callback, reload with newer bundle meta, open a downgrade URL or show
 * a retry page. reloadBundle repeats the whole init on the main thread, limited by maxReloadNum.
 * parseTaroConfig must run before initTaro, because every init step reads taroConfig.
 */
package com.weltetia.app.mall.bundle.taromodule;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.sdk.language.MultiLanguageManager;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.bundle.taromodule.utils.DowngradeUtil;
import com.weltetia.app.mall.bundle.taromodule.utils.JDTaroJumpErrorType;
import com.weltetia.app.mall.bundle.taromodule.utils.ReportUtils;
import com.weltetia.cleanmvp.ui.BaseFragment;
import com.weltetia.common.ui.JDDialogFactory;
import com.weltetia.common.unification.uniwidget.UnErrorPageView;
import com.weltetia.common.utils.DeepDarkChangeManager;
import com.weltetia.jdsdk.JdSdk;
import com.weltetia.sdk.oklog.OKLog;
import com.weltetia.sdk.threadpool.ThreadManager;
import com.weltetia.tracker.EventCollector;
import com.zenvevik.api.TaroAppContext;
import com.zenvevik.api.TaroBundleMeta;
import com.zenvevik.api.TaroEnv;
import com.zenvevik.api.TaroLoadCallback;
import com.zenvevik.api.TaroPageContainer;
import com.zenvevik.api.TaroPageContext;
import com.zenvevik.api.binding.TaroCaughtExceptionBinding;
import com.zenvevik.api.component.TaroViewLoadCallback;
import com.zenvevik.api.component.TaroViewManager;

import config.ConfigSwitch;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Taro Fragment 基类
 * <p>
 * 封装 Taro 加载、生命周期管理、异常处理等通用逻辑
 * 子类只需实现 parseTaroConfig() 方法，或者使用 Builder 模式构建 Fragment
 * <p>
 * 版本控制：
 * 1. 支持通过 TaroPageConfig.taroVersion 指定 Bundle 版本
 * 2. 初始化前会调用 beforeBundleLoad 回调，允许修改 taroConfig（如动态设置版本号）
 * <p>
 * 使用方式（子类实现）：
 * <pre>
 * public class MyTaroFragment extends BaseTaroFragment {
 *     {@code @Override}
 *     public TaroPageConfig parseTaroConfig() {
 *         TaroPageConfig config = new TaroPageConfig();
 *         config.taroId = "your-taro-id";
 *         config.taroVersion = "1.0.0";
 *         config.downgradeUrl = "https://fallback.example/";
 *         return config;
 *     }
 * }
 * </pre>
 * <p>
 * 使用方式（Builder）：
 * <pre>
 * TaroPageConfig config = new TaroPageConfig();
 * config.taroId = "your-taro-id";
 * config.taroVersion = "1.0.0";
 * config.downgradeUrl = "https://fallback.example/";
 * <p>
 * BaseTaroFragment fragment = BaseTaroFragment.newBuilder(config)
 *     .setHostDelegate(callback)
 *     .build();
 * </pre>
 * <p>
 * 或者使用默认配置：
 * <pre>
 * BaseTaroFragment fragment = BaseTaroFragment.newBuilder()
 *     .setTaroId("your-taro-id")
 *     .setTaroVersion("1.0.0")
 *     .setDowngradeUrl("https://fallback.example/")
 *     .setHostDelegate(callback)
 *     .build();
 * </pre>
 */
public class BaseTaroFragment extends BaseFragment implements
        TaroLoadCallback,
        TaroViewLoadCallback,
        TaroPageContainer.HostDelegate, BackPressedHandler {

    private static final String TAG = "BaseTaroFragment";
    /**
     * Counts reload attempts for this fragment instance. reloadBundleInternal only increments it,
     * and nothing in this class resets it, so the limit in taroConfig.maxReloadNum covers the
     * fragment's whole life rather than each failure.
     */
    protected AtomicInteger reloadNum = new AtomicInteger(0);
    /**
     * 生命周期安全的 Activity 引用
     * 优先使用 init 时设置的 Activity，其次使用 onAttach 中获取的 Activity
     */
    private WeakReference<Activity> activityRefFromAttach;
    /**
     * Set through setActivityFromInit, usually by Builder.build. getSafeActivity prefers it over
     * the Activity captured in onAttach. onDestroy clears it only when shouldDestroyTaroOnDestroy
     * is true.
     */
    private WeakReference<Activity> activityRefFromInit;
    /**
     * The working config that every init, reload and failure step reads. It is rebuilt by
     * parseTaroConfig in each onCreateViews. It is changed in place when a newer bundle meta is
     * found, so later reloads use the updated id, version, URL and signature.
     */
    protected TaroPageConfig taroConfig;
    /**
     * Holds the config saved before recreation. reCreateReLoadBundle uses it only when the caller
     * set onReCreateCallback, and both callback outcomes set it back to null.
     */
    private TaroPageConfig taroConfigSave;
    /**
     * 根布局容器
     */
    protected ViewGroup taroRootView;
    /**
     * Taro 容器
     */
    protected TaroPageContainer taroPageContainer;
    /**
     * Taro 页面上下文
     */
    protected TaroPageContext taroPageContext;
    /**
     * Fragment 回调配置
     */
    protected TaroFragmentCallback taroFragmentCallback;
    /**
     * Taro UI 模式变化
     */
    protected DeepDarkChangeManager.OnUIModeChangeListener onUIModeChangeListener;
    /**
     * Taro Reload 回调
     */
    protected TaroReloadCallback taroReloadCallback;

    /**
     * 获取实例，优先获取 init 的 Activity，fallback 为 attached 的 Activity
     */
    @Nullable
    private Activity getSafeActivity() {
        // 开关关闭时直接使用 getActivity()
        if (!ConfigSwitch.isEnabled("taro", "config", "getSafeActivity", "1", "1")) {
            return getActivity();
        }
        // The lookup falls through three sources in order: the Activity passed at build time, then
        // the one from onAttach, then getActivity(). The weak references can be cleared while the
        // fragment is still alive, so each step checks for null before the next one is tried. The
        // result can still be null when all three are gone.
        Activity activity = null;
        // 1. 优先获取 init 的 Activity
        if (activityRefFromInit != null) {
            activity = activityRefFromInit.get();
        }
        // 2. 如果 init 的 Activity 不可用，fallback 为 attached 的 Activity
        if (activity == null && activityRefFromAttach != null) {
            activity = activityRefFromAttach.get();
        }
        // 3. 兜底
        if (activity == null) {
            activity = getActivity();
        }


        return activity;
    }

    /**
     * 创建 Builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * 创建带 Config 的 Builder
     */
    public static Builder newBuilder(TaroPageConfig config) {
        return new Builder(config);
    }

    /**
     * Captures the host Activity as a weak reference only when the attach context really is an
     * Activity. For any other context the earlier reference, if there is one, is kept.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach 的 Fragment 是绑定的
        if (context instanceof Activity) {
            this.activityRefFromAttach = new WeakReference<>((Activity) context);
        }
    }

    /**
     * Creates the root FrameLayout before anything else, because initTaro adds the page view to it
     * and refreshBackGround paints it. The config is parsed next because initTaro reads
     * taroConfig.
     */
    @Override
    public View onCreateViews(LayoutInflater inflater, Bundle savedInstanceState) {// 创建根布局
        taroRootView = createRootView();
        // 解析配置（必须在 initTaro 之前调用）
        taroConfig = parseTaroConfig();

        if (savedInstanceState != null) {
            // Only a saved state restores the previous config. reCreateReLoadBundle later compares
            // it with fresh bundle meta from the caller.
            taroConfigSave = savedInstanceState.getParcelable("taroConfig");
        }

        // 首次创建时初始化；重建时若配置了 skipInitOnRecreation 则不重新初始化
        if (savedInstanceState == null || (getArguments() != null && !getArguments().getBoolean("skipInitOnRecreation", false))) {
            // Runs on first creation, and on recreation when the arguments exist and
            // skipInitOnRecreation is false. With saved state and null arguments, or with the flag
            // set to true, no init happens and the returned root stays empty until reloadBundle is
            // called.
            initTaro();
        }
        return taroRootView;
    }

    /**
     * The Activity checked here comes from the base fragment, not from getSafeActivity. A missing
     * or finishing Activity makes onResume and onPause skip all Taro calls.
     */
    public boolean isValidState() {
        return thisActivity != null && !thisActivity.isFinishing();
    }

    /**
     * Language and theme are pushed again on every resume, so a change made while the page was in
     * the background reaches the container. Any UI mode other than MODE_DARK maps to the light
     * theme.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isValidState()) {
            if (taroPageContainer != null) {
                taroPageContainer.setLanguage(MultiLanguageManager.getInstance().getCurrentLanguage().getAlias());
                taroPageContainer.setTheme(DeepDarkChangeManager.getInstance().getUIMode() == DeepDarkChangeManager.MODE_DARK ? TaroEnv.ThemeMode.DARK : TaroEnv.ThemeMode.LIGHT);
            }
            if (taroPageContext != null) {
                taroPageContext.onResume(getSafeActivity());
            }
        }
    }

    /**
     * Pauses the page context with the same Activity lookup used for resume, so the context sees a
     * matching pair of calls.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isValidState()) {
            if (taroPageContext != null) {
                taroPageContext.onPause(getSafeActivity());
            }
        }
    }

    /**
     * Destroying the page context is wrapped so that a failure inside it cannot skip listener
     * removal or super.onDestroy. With needDestroyOnDestroy false, the context is neither
     * destroyed nor released, and it stays reachable through the still-set fields.
     */
    @Override
    public void onDestroy() {
        try {
            // 只有当 shouldDestroyTaroOnDestroy 返回 true 时才销毁 Taro
            if (shouldDestroyTaroOnDestroy() && taroPageContext != null) {
                taroPageContext.onDestroy(getSafeActivity());
            }
        } catch (Exception e) {
            // 销毁异常不影响后续清理
        } finally {
            // The dark-mode listener is always unregistered. It captures this fragment, so leaving
            // it registered would keep the fragment reachable from the global manager.
            if (onUIModeChangeListener != null) {
                DeepDarkChangeManager.getInstance().removeDeepDarkChangeListener(onUIModeChangeListener);
                onUIModeChangeListener = null;
            }
            // References are dropped only when the page was actually meant to be destroyed. When
            // needDestroyOnDestroy is false, the container, context, callbacks and Activity
            // references survive this call.
            if (shouldDestroyTaroOnDestroy()) {
                taroPageContext = null;
                taroPageContainer = null;
                taroFragmentCallback = null;
                if (activityRefFromInit != null) {
                    activityRefFromInit.clear();
                    activityRefFromInit = null;
                }
                if (activityRefFromAttach != null) {
                    activityRefFromAttach.clear();
                    activityRefFromAttach = null;
                }
            }
            super.onDestroy();
        }
    }

    /**
     * Stores the current working config, including any in-place version update, so onCreateViews
     * can restore it as taroConfigSave. The parcel form omits strategy, so the restored copy has
     * the default strategy.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (taroConfig != null) {
            bundle.putParcelable("taroConfig", taroConfig);
        }
    }


    /**
     * Fulfils the view-load callback that initTaro registers on the page context. It returns
     * whatever onTaroViewLoadError gives back, which is null when no caller callback is set.
     */
    @Override
    @Nullable
    public TaroViewManager loadError(Context context, String error) {
        return onTaroViewLoadError(context, error);
    }

    @Override
    public void onSuccess() {
        onTaroLoadSuccess();
    }

    @Override
    public void onFail(TaroCaughtExceptionBinding.TaroExceptionData error) {
        onTaroLoadFail(error);
    }

    /**
     * Key events are not consumed here, because onTaroKeyDown returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return onTaroKeyDown(keyCode, event);
    }

    /**
     * 处理 Taro 按键事件
     */
    private boolean onTaroKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Lets the page container decide about back presses. Before init, or after a destroy has
     * nulled the container, the press is reported as not handled.
     */
    @Override
    public boolean onBackPressed() {
        if (taroPageContainer != null) {
            return taroPageContainer.onBackPressed();
        }
        return false;
    }

    /**
     * 子类实现此方法来提供 Taro 配置
     */
    public TaroPageConfig parseTaroConfig() {
        // The default reads the same keys that TaroPageConfig.toBundle writes, so fragments made
        // by Builder.build work without a subclass. Null arguments give a config with default
        // values and a null taroId, which initTaro then rejects.
        return TaroPageConfig.fromBundle(getArguments());
    }


    /**
     * Runs only after a recreation that restored a saved config and only when the caller supplied
     * onReCreateCallback. The caller fetches current bundle meta. A different id, URL, version or
     * signature overwrites the working config and schedules a reload. Identical meta changes
     * nothing.
     */
    private void reCreateReLoadBundle() {
        if (taroConfigSave != null && taroFragmentCallback != null && taroFragmentCallback.onReCreateCallback != null) {
            taroFragmentCallback.onReCreateCallback.call(new OnReCreateCallback.OnReFetchBundleCallback() {
                @Override
                public void onFailed(String error) {
                    // A failed fetch drops the saved config, so later calls do nothing and the
                    // page keeps the bundle it already loaded.
                    taroConfigSave = null;
                }

                @Override
                public void onSuccess(TaroBundleMeta taroBundleMeta) {
                    if (OKLog.D) {
                        Objects.toString(taroBundleMeta);
                    }
                    // Falls back to the saved config when no working config exists, so the meta
                    // comparison below has an object to read.
                    if (taroConfig == null) {
                        taroConfig = taroConfigSave;
                    }
                    // All four fields must match for the current load to be kept. For example, a
                    // saved version "1.0.0" with fetched version "1.0.1" fails the check, copies
                    // all four meta fields and posts reloadBundle.
                    if (!(Objects.equals(taroConfig.taroId, taroBundleMeta.getId())
                            && Objects.equals(taroConfig.taroUrl, taroBundleMeta.getUri())
                            && Objects.equals(taroConfig.taroVersion, taroBundleMeta.getVersion())
                            && Objects.equals(taroConfig.taroSignature, taroBundleMeta.getSignature()))) {
                        taroConfig.taroId = taroBundleMeta.getId();
                        taroConfig.taroUrl = taroBundleMeta.getUri();
                        taroConfig.taroVersion = taroBundleMeta.getVersion();
                        taroConfig.taroSignature = taroBundleMeta.getSignature();
                        reloadBundle(null);
                    }
                    // Cleared on both branches, so a second successful callback cannot reuse the
                    // saved config.
                    taroConfigSave = null;
                }
            });
        }

    }

    /**
     * 重新拉取 Bundle
     * 会走完整的生命周期，包括 beforeBundleLoad、taroPageContext 创建、taroPageContainer 创建、
     * 添加 View、load、onSuccess/onFail 等所有步骤
     *
     * @param taroReloadCallback 加载回调
     */
    public void reloadBundle(@Nullable TaroReloadCallback taroReloadCallback) {
        // 投递到主线程执行
        ThreadManager.getMainHandler().post(() -> reloadBundleInternal(taroReloadCallback));
    }

    /**
     * 内部重新拉取 Bundle 的方法
     *
     * @param taroReloadCallback 加载回调
     */
    private void reloadBundleInternal(TaroReloadCallback taroReloadCallback) {
        // Any exception in the steps below is caught and reported as onReload(false), so a caller
        // waiting on the callback gets an outcome on that path instead of the exception.
        try {
            // disableReload
            String disableReload = JDMobileConfig.getInstance().getConfig("taro", "config", "disableReload", "0");
            // A remote flag of "1" turns off every reload, including those started by failure
            // handling and by the retry button. The default "0" leaves reloads on.
            if (TextUtils.equals(disableReload, "1")) {
                if (taroReloadCallback != null) {
                    taroReloadCallback.onReload(false);
                }
                return;
            }
            if (taroConfig != null) {
                // The counter is incremented before the comparison. With maxReloadNum 10, attempts
                // 1 to 10 go ahead and the 11th returns false. With 0, the very first reload is
                // refused. When taroConfig is null, nothing is counted and initTaro reports the
                // missing config.
                int num = reloadNum.incrementAndGet();
                if (num > taroConfig.maxReloadNum) {
                    if (taroReloadCallback != null) {
                        taroReloadCallback.onReload(false);
                    }
                    return;
                }
                // 置为 -1，避免复用预创建的 taroPageContext
                taroConfig.preCreateId = -1;
            }
            // The old page view is removed before the Activity check. A reload refused for a
            // missing or finishing Activity therefore still leaves the root empty.
            if (taroRootView != null) {
                taroRootView.removeAllViews();
            }

            // Uses the same Activity lookup as initTaro, so a reload is not started for an
            // Activity that init would reject anyway.
            if (getSafeActivity() == null || getSafeActivity().isFinishing()) {
                if (taroReloadCallback != null) {
                    taroReloadCallback.onReload(false);
                }
                return;
            }
            // 1. 销毁旧的 taroPageContext
            if (shouldDestroyTaroOnDestroy() && taroPageContext != null) {
                // Same rule as onDestroy: the old context is destroyed only when
                // needDestroyOnDestroy is true. Otherwise it stays as it is, and initTaro replaces
                // the field with a new context.
                taroPageContext.onDestroy(getSafeActivity());
                taroPageContext = null;
            }

            // 2. 使用 initTaro 重新初始化
            // initTaro 会：
            //    - 创建新的 taroPageContext
            //    - 触发 beforeBundleLoad 回调
            //    - 创建新的 taroPageContainer
            //    - 添加 View 并 load
            //    - 触发 onSuccess/onFail 回调
            initTaro();

            // The fragment is already resumed when a reload runs, so the new context would not get
            // onResume from the lifecycle. It is resumed here instead.
            if (taroPageContext != null) {
                taroPageContext.onResume(getSafeActivity());
            }
            if (taroReloadCallback != null) {
                taroReloadCallback.onReload(true);
            }
        } catch (Exception e) {
            // Also reached when a caller's onReload(true) throws, in which case the callback also
            // receives false.
            if (taroReloadCallback != null) {
                taroReloadCallback.onReload(false);
            }
        }
    }

    /**
     * 创建根布局容器
     */
    private ViewGroup createRootView() {
        // Falls back to the application context when the fragment has no context yet, so a root
        // view can still be created.
        Context context = getContext();
        if (context == null) {
            context = JdSdk.getInstance().getApplicationContext();
        }
        return new FrameLayout(context);
    }

    /**
     * 判断当前 Fragment 是否应该在 onDestroy 时销毁 Taro
     *
     * @return true 表示应该销毁，false 表示不应该销毁
     */
    public boolean shouldDestroyTaroOnDestroy() {
        // With no config, the page is destroyed by default. Otherwise needDestroyOnDestroy
        // decides, and that flag defaults to true.
        return taroConfig != null ? taroConfig.needDestroyOnDestroy : true;
    }

    /**
     * A custom colour wins over the dark-mode colours. When supportDark is false and no colour is
     * set, the root's background is left unchanged. The dark-mode listener calls this again, so
     * each mode switch repaints the root.
     */
    private void refreshBackGround() {
        if (taroConfig != null && taroRootView != null) {
            // 优先使用自定义背景色
            if (!TextUtils.isEmpty(taroConfig.backgroundColor)) {
                String backgroundColor = taroConfig.backgroundColor;
                try {
                    // 9 位颜色按 #RRGGBBAA 处理，转换为 Android 使用的 #AARRGGBB
                    if (backgroundColor.length() == 9) {
                        // Moves the alpha pair from the end to the front. For "#11223344" this
                        // gives "#" + "44" + "112233", which is "#44112233". Seven-character
                        // values such as "#F2F2F2" are passed through unchanged.
                        backgroundColor = backgroundColor.charAt(0) + backgroundColor.substring(7, 9) + backgroundColor.substring(1, 7);
                    }
                    taroRootView.setBackgroundColor(Color.parseColor(backgroundColor));
                } catch (Exception e) {
                    // 颜色格式错误时忽略
                }
                // Returns even when parsing failed, so a bad custom colour leaves the background
                // as it was and does not fall back to the dark-mode colours.
                return;
            }

            // 如果支持深色模式，根据模式设置背景色
            if (taroConfig.supportDark) {
                // Only MODE_DARK picks the dark resource. Every other UI mode uses the light one.
                int backgroundColor;
                if (DeepDarkChangeManager.getInstance().getUIMode() == DeepDarkChangeManager.MODE_DARK) {
                    backgroundColor = getResources().getColor(R.color.c_141212);
                } else {
                    backgroundColor = getResources().getColor(R.color.c_f2f2f2);
                }
                taroRootView.setBackgroundColor(backgroundColor);
            }
        }

    }

    // ==================== 初始化相关方法 ====================

    /**
     * 处理 Taro 加载错误（供子类重写）
     * 默认实现为解析异常，解析异常后走异常处理模块
     */
    public void onTaroLoadFail(TaroCaughtExceptionBinding.TaroExceptionData exceptionData) {
        // A caller-supplied failure callback replaces all of the default handling below. The error
        // is still reported, but there is no debug dialog, version retry, downgrade or error page.
        if (taroFragmentCallback != null && taroFragmentCallback.onTaroLoadFailCallback != null) {
            taroFragmentCallback.onTaroLoadFailCallback.onTaroLoadFail(exceptionData);
            reportException(exceptionData);
            return;
        }

        // Without exception data or a usable Activity, the default path does nothing at all.
        if (exceptionData != null && getSafeActivity() != null) {
            // DEBUG 环境直接显示错误堆栈
            if (JdSdk.getInstance().getBuildConfigDebug()) {
                JDDialogFactory.getInstance().createJdDialogWithStyle5(getSafeActivity(), "Taro加载异常(仅Debug可见)", "code =" + exceptionData.code + "\nmessage=" + exceptionData.message + "\n:stack:" + exceptionData.stacktrace, "确认").show();
            }
            // 异常走解析, 这里只对 fatal进行处理
            if (exceptionData.level != TaroCaughtExceptionBinding.TaroExceptionData.Level.FATAL) {
                // Non-fatal errors stop after the optional debug dialog. A finishing Activity is
                // reported as ERROR by initTaro, so it never triggers a downgrade, an Activity
                // finish or the error page.
                return;
            }
            // 如果存在新版本，则 reload
            if (taroConfig != null) {
                // Looks up the newest bundle meta known for this id. Only a different version
                // counts as newer. In that case the config is updated and reloadBundle is posted
                // without reporting. Each such retry uses up one of the maxReloadNum attempts.
                TaroBundleMeta metaVersion = TaroAppContext.INSTANCE.getLatestAssetBundleMetaById(taroConfig.taroId);
                if (metaVersion != null && !TextUtils.equals(metaVersion.getVersion(), taroConfig.taroVersion)) {
                    taroConfig.taroId = metaVersion.getId();
                    taroConfig.taroVersion = metaVersion.getVersion();
                    taroConfig.taroUrl = metaVersion.getUri();
                    taroConfig.taroSignature = metaVersion.getSignature();
                    reloadBundle(null);
                    return;
                }
            }


            // 无新版本或 taroConfig 不存在，上报后走降级协议
            reportException(exceptionData);
            // Downgrade happens only with a config present. initProps are forwarded when
            // downgradeParams is 1. A successful open finishes the hosting Activity. If the open
            // fails, or no config exists, the retry page is shown on the UI thread.
            if (taroConfig != null) {
                if (DowngradeUtil.openDowngradeUrl(getSafeActivity(), taroConfig.downgradeUrl, taroConfig.downgradeParams == 1 ? createInitialProps() : null)) {
                    getSafeActivity().finish();
                    return;
                }
            }
            // 未能降级时展示错误页
            getSafeActivity().runOnUiThread(this::showLoadFailView);
        }
    }

    /**
     * Runs for the load callback that initTaro sets on the container, and only forwards it to the
     * optional caller callback.
     */
    public void onTaroLoadSuccess() {
        if (taroFragmentCallback != null && taroFragmentCallback.onTaroLoadSuccessCallback != null) {
            taroFragmentCallback.onTaroLoadSuccessCallback.onTaroLoadSuccess();
        }
    }

    /**
     * Without a caller callback this returns null, so the page context gets no replacement view
     * manager.
     */
    @Nullable
    public TaroViewManager onTaroViewLoadError(Context context, String error) {
        if (taroFragmentCallback != null && taroFragmentCallback.onTaroViewLoadErrorCallback != null) {
            return taroFragmentCallback.onTaroViewLoadErrorCallback.onTaroViewLoadError(context, error);
        }
        return null;
    }

    /**
     * 上报异常
     */
    private void reportException(TaroCaughtExceptionBinding.TaroExceptionData exceptionData) {
        // Data that carries a traceId other than -1 is copied, and the copy's code is set from the
        // config's downgradeUrl. The original object is not changed. Data with -1, such as
        // everything built by createExceptionData, is reported as it is.
        if (exceptionData.traceId != -1) {
            TaroCaughtExceptionBinding.TaroExceptionData newData = new TaroCaughtExceptionBinding.TaroExceptionData();
            newData.level = exceptionData.level;
            newData.stacktrace = exceptionData.stacktrace;
            newData.commonInfo = exceptionData.commonInfo;
            newData.message = exceptionData.message;
            newData.traceId = exceptionData.traceId;
            newData.time = exceptionData.time;
            if (taroConfig != null) {
                // An empty or null downgradeUrl picks LOAD_BUNDLE_ERROR and any other value picks
                // LOAD_BUNDLE_DOWNGRADE. createExceptionData uses the same rule. Without a config,
                // the copy's code is left unset.
                newData.code = (TextUtils.isEmpty(taroConfig.downgradeUrl) ? JDTaroJumpErrorType.LOAD_BUNDLE_ERROR : JDTaroJumpErrorType.LOAD_BUNDLE_DOWNGRADE).getValue();
            }
            ReportUtils.reportException(newData);
        } else {
            ReportUtils.reportException(exceptionData);
        }
    }

    /**
     * 加载Taro bundle前回调
     * 可在此回调中修改taroConfig
     */

    public void beforeBundleLoad(TaroPageContext taroPageContext) {
        // Called after the page context exists but before createTaroPageContainer reads
        // taroConfig. Changes made here to the id, version, URL, signature or strategy therefore
        // go into the bundle meta that gets loaded.
        if (taroFragmentCallback != null && taroFragmentCallback.beforeBundleLoadCallback != null) {
            taroFragmentCallback.beforeBundleLoadCallback.beforeBundleLoad(taroPageContext);
        }
    }

    /**
     * Returns the working config's initProps. It is null when none were set or when their JSON
     * failed to parse. Callers must have a non-null taroConfig.
     */
    public JSONObject createInitialProps() {
        return taroConfig.initProps;
    }

    /**
     * 创建Taro PageContext
     */
    public TaroPageContext createTaroPageContext(int preCreateId) {
        // Reuses a pre-created context only for a non-negative id, and attaches it to the current
        // Activity. When the id is negative or no pre-created context exists, a new context is
        // created for taroModuleName. reloadBundleInternal sets the id to -1, so reloads always
        // create a fresh context.
        TaroPageContext pageContext = null;
        if (preCreateId >= 0) {
            pageContext = TaroAppContext.INSTANCE.getPreCreatePageContext(preCreateId);
        }
        if (pageContext == null) {
            pageContext = TaroAppContext.INSTANCE.createPageContext(getSafeActivity(), taroConfig.taroModuleName);
        } else {
            pageContext.attachActivity(getSafeActivity());
        }
        return pageContext;
    }

    /**
     * 创建Taro PageContainer
     */
    public TaroPageContainer createTaroPageContainer(TaroPageConfig config) {
        // Builds the bundle meta from the given config. The page context and initial props come
        // from the fields, though, so taroPageContext must already be set and initProps always
        // come from taroConfig, not from the argument.
        TaroBundleMeta meta = TaroBundleMeta.create().setId(config.taroId).setVersion(config.taroVersion).setUri(config.taroUrl).setSignature(config.taroSignature);
        return new TaroPageContainer.Builder().loadInfo(meta).pageContext(taroPageContext).initialProps(createInitialProps()).strategy(config.strategy).hostDelegate(this).build();
    }

    /**
     * Replaces whatever is in the root with an error page whose button retries. Nothing is shown
     * before the root view exists.
     */
    private void showLoadFailView() {
        if (taroRootView != null) {
            UnErrorPageView unErrorPageView = new UnErrorPageView(getSafeActivity());
            unErrorPageView.setAutoDarkMode(true);
            unErrorPageView.setAutoTalriTia(true);
            unErrorPageView.setTipText(getString(R.string.taromodule_load_error), null);
            unErrorPageView.setButtonText(getString(R.string.taromodule_retry), null);
            unErrorPageView.setButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventCollector.onViewPreClickedStatic(view);
                    // Each tap is a full reload and counts toward maxReloadNum. Once the limit or
                    // the remote disable flag is hit, taps only empty the root.
                    reloadBundle(null);
                }
            }, null);
            unErrorPageView.setErrorIcon(3);
            // Removes any partly added page view so that only the error page is visible.
            taroRootView.removeAllViews();
            taroRootView.addView(unErrorPageView);
        }
    }

    /**
     * 创建Taro容器，初始化TaroPageContainer
     * 可在子类中重写
     */
    public void initTaro() {
        // 前置检查
        if (taroConfig == null) {
            // Each failed precondition is reported through onTaroLoadFail and ends init. Missing
            // config, id or version is FATAL, so it goes to the version check, the downgrade or
            // the error page.
            onTaroLoadFail(createExceptionData("TaroConfig is null", "", TaroCaughtExceptionBinding.TaroExceptionData.Level.FATAL));
            return;
        }
        if (TextUtils.isEmpty(taroConfig.taroId)) {
            onTaroLoadFail(createExceptionData("taroId is null", taroConfig.downgradeUrl, TaroCaughtExceptionBinding.TaroExceptionData.Level.FATAL));
            return;
        }
        if (TextUtils.isEmpty(taroConfig.taroVersion)) {
            onTaroLoadFail(createExceptionData("taroVersion is null", taroConfig.downgradeUrl, TaroCaughtExceptionBinding.TaroExceptionData.Level.FATAL));
            return;
        }
        try {

            // getSafeActivity is evaluated again for each use, and the weak references may be
            // cleared between calls, so each check reads the current value.
            if (getSafeActivity() == null) {
                onTaroLoadFail(createExceptionData("Activity is null", taroConfig.downgradeUrl, TaroCaughtExceptionBinding.TaroExceptionData.Level.FATAL));
                return;
            }
            if (getSafeActivity().isFinishing()) {
                // ERROR rather than FATAL, so a closing screen only gets the debug dialog, not a
                // downgrade that would open a new page or finish the Activity.
                onTaroLoadFail(createExceptionData("Activity is finishing", taroConfig.downgradeUrl, TaroCaughtExceptionBinding.TaroExceptionData.Level.ERROR));
                return;
            }

            // 创建 PageContext
            taroPageContext = createTaroPageContext(taroConfig.preCreateId);
            // Both creation paths can return null, so a missing context is reported as a fatal
            // load failure rather than left to fail later.
            if (taroPageContext == null) {
                onTaroLoadFail(createExceptionData("Failed to create TaroPageContext", taroConfig.downgradeUrl, TaroCaughtExceptionBinding.TaroExceptionData.Level.FATAL));
                return;
            }
            // Registers this fragment so that view-load errors go through loadError and, from
            // there, to onTaroViewLoadError.
            taroPageContext.setViewLoadCallback(this);
            // 预创建回调
            beforeBundleLoad(taroPageContext);

            // 创建 PageContainer
            taroPageContainer = createTaroPageContainer(taroConfig);
            // createTaroPageContainer can be overridden by a subclass, so a null result is
            // reported as a fatal load failure.
            if (taroPageContainer == null) {
                onTaroLoadFail(createExceptionData("Failed to create TaroPageContainer", taroConfig.downgradeUrl, TaroCaughtExceptionBinding.TaroExceptionData.Level.FATAL));
                return;
            }
            // 重新创建
            reCreateReLoadBundle();

            // Reached after reCreateReLoadBundle. If its callback answers synchronously with
            // changed meta, the reload it posts runs later on the main thread and replaces this
            // load.
            taroPageContainer.setLoadCallback(this);
            // 添加 View
            View pageView = taroPageContainer.getView();
            if (pageView != null) {
                // The page view is added only when the container provides one. The root keeps no
                // older view here, because reloads have already emptied it.
                taroRootView.addView(pageView);
            }
            // 加载
            taroPageContainer.setLoadCallback(this);
            // Falls back to "zh_CN" when the language manager or its current language is null.
            String languageAlias = MultiLanguageManager.getInstance() != null && MultiLanguageManager.getInstance().getCurrentLanguage() != null ? MultiLanguageManager.getInstance().getCurrentLanguage().getAlias() : "zh_CN";
            taroPageContainer.setLanguage(languageAlias);

            // MODE_DARK is treated as dark everywhere in this class; any other value is light.
            int uiMode = DeepDarkChangeManager.getInstance() != null ? DeepDarkChangeManager.getInstance().getUIMode() : DeepDarkChangeManager.MODE_LIGHT;

            taroPageContainer.setTheme(uiMode == DeepDarkChangeManager.MODE_DARK ? TaroEnv.ThemeMode.DARK : TaroEnv.ThemeMode.LIGHT);

            // A reload calls initTaro again, so the previous listener is removed first. Otherwise
            // each reload would add one more registered listener.
            if (onUIModeChangeListener != null) {
                DeepDarkChangeManager.getInstance().removeDeepDarkChangeListener(onUIModeChangeListener);
                onUIModeChangeListener = null;
            }
            // Paints the background before the listener exists, so the first colour does not
            // depend on a mode change.
            refreshBackGround();
            // Both the container theme and the root background follow later mode changes. The
            // container is null-checked because onDestroy can release it while this listener is
            // still set.
            onUIModeChangeListener = new DeepDarkChangeManager.OnUIModeChangeListener() {
                @Override
                public void onUIModeChanged(int i) {
                    // 刷新主题
                    if (taroPageContainer != null) {
                        taroPageContainer.setTheme(DeepDarkChangeManager.getInstance().getUIMode() == DeepDarkChangeManager.MODE_DARK ? TaroEnv.ThemeMode.DARK : TaroEnv.ThemeMode.LIGHT);
                    }
                    refreshBackGround();
                }
            };
            DeepDarkChangeManager.getInstance().addDeepDarkChangeListener(onUIModeChangeListener);
            // Loading starts only after the view is attached and the callbacks, language and theme
            // are set, so the container's callbacks find everything in place.
            taroPageContainer.load(createLoadParams());
        } catch (Exception e) {
            // Any exception during setup becomes a FATAL failure carrying the exception message,
            // so it can end in a version retry, a downgrade or the error page.
            onTaroLoadFail(createExceptionData("Init taro failed: " + e.getMessage(), taroConfig.downgradeUrl, TaroCaughtExceptionBinding.TaroExceptionData.Level.FATAL));
        }
    }

    @Nullable
    private JSONObject createLoadParams() {
        return null;
    }

    /**
     * 创建异常数据
     */
    private TaroCaughtExceptionBinding.TaroExceptionData createExceptionData(String message, String downgradeUrl, TaroCaughtExceptionBinding.TaroExceptionData.Level level) {
        // Builds the failure record with every config field guarded, so it also works when
        // taroConfig is null. The code is chosen by whether the given downgradeUrl is empty. The
        // fixed -1 argument means reportException sends these records without copying them.
        return ReportUtils.createExceptionData((TextUtils.isEmpty(downgradeUrl) ? JDTaroJumpErrorType.LOAD_BUNDLE_ERROR : JDTaroJumpErrorType.LOAD_BUNDLE_DOWNGRADE), message, taroConfig != null ? taroConfig.taroId : "", taroConfig != null ? taroConfig.taroVersion : "", taroConfig != null ? taroConfig.taroModuleName : "", taroConfig != null ? taroConfig.taroPageCode : "", level, -1, System.currentTimeMillis());
    }

    /**
     * 关闭Taro容器
     */

    @Override
    public void closePageContainer() {
        // The Taro container asks the host to close through this method. Without a caller-supplied
        // hostDelegate the request is ignored.
        if (taroFragmentCallback != null && taroFragmentCallback.hostDelegate != null) {
            taroFragmentCallback.hostDelegate.closePageContainer();
        }
    }

    /**
     * Taro 配置类
     */
    public static class TaroPageConfig implements android.os.Parcelable {
        /**
         * Bundle ID
         */
        public String taroId;
        /**
         * Bundle 版本号
         */
        public String taroVersion;
        /**
         * Bundle 地址
         */
        public String taroUrl;
        /**
         * Bundle 签名
         */
        public String taroSignature;
        /**
         * Module名称
         */
        public String taroModuleName = "";
        /**
         * PageCode（用于异常上报）
         */
        public String taroPageCode;
        /**
         * 是否在 Fragment onDestroy 时销毁 Taro
         */
        public boolean needDestroyOnDestroy = true;
        /**
         * 降级协议（加载失败时使用）
         */
        public String downgradeUrl = null;

        /**
         * 预创建 ID
         */
        public int preCreateId = -1;

        /**
         * 初始化时传递给 Taro 的 props
         */
        public JSONObject initProps = null;
        /**
         * 0: 不传递 props （默认）
         * 1: 传递 props
         *
         */
        public int downgradeParams = 0;

        /**
         * Bundle 加载策略
         */
        public TaroBundleMeta.LoadBundleStrategy strategy = TaroBundleMeta.LoadBundleStrategy.LoadSyncWithNoDowngrade;

        /**
         * 屏幕旋转重建时是否跳过初始化
         * 默认 false，表示屏幕旋转时会重新初始化
         * 设为 true 时，屏幕旋转重建时不会重新初始化，保持原有实例
         */
        public boolean skipInitOnRecreation = false;

        /**
         * 是否支持暗黑模式
         * 默认 true，表示根据深色模式设置背景色
         * 设为 false 时，不按深色模式设置背景色
         */
        public boolean supportDark = true;

        /**
         * Taro 重新加载最大尝试次数
         * 默认 10，表示最多重新加载 10 次
         */
        public int maxReloadNum = 10;

        /**
         * 容器背景色
         * 使用16进制颜色格式，例如: "#FFFFFF", "#F2F2F2", "#000000", "#141212"
         * 默认为空，表示使用主题默认颜色
         * 也可以设置带alpha通道的颜色，例如: "#FFFFFFFF", "#F2F2F2FF", "#000000FF", "#141212FF"
         */
        public String backgroundColor = "";

        /**
         * Every field keeps its declared default. For example, preCreateId -1 means no pre-created
         * context and maxReloadNum 10 allows ten reloads.
         */
        public TaroPageConfig() {
            // 默认构造函数
        }

        /**
         * Used by Bundle.getParcelable in onCreateViews to rebuild the saved config through the
         * Parcel constructor.
         */
        public static final Creator<TaroPageConfig> CREATOR = new Creator<TaroPageConfig>() {
            @Override
            public TaroPageConfig createFromParcel(Parcel in) {
                return new TaroPageConfig(in);
            }

            @Override
            public TaroPageConfig[] newArray(int size) {
                return new TaroPageConfig[size];
            }
        };

        /**
         * 从 Bundle 中解析配置
         */
        public static TaroPageConfig fromBundle(Bundle bundle) {
            // Missing keys fall back to the same defaults as the fields, except taroModuleName,
            // which becomes "TaroTest", and backgroundColor, which becomes null. refreshBackGround
            // treats null as "no custom colour".
            TaroPageConfig config = new TaroPageConfig();
            if (bundle != null) {
                config.taroId = bundle.getString("taroId");
                config.taroVersion = bundle.getString("taroVersion");
                config.taroUrl = bundle.getString("taroUrl");
                config.taroSignature = bundle.getString("taroSignature");
                config.taroModuleName = bundle.getString("taroModuleName", "TaroTest");
                config.taroPageCode = bundle.getString("taroPageCode");
                config.downgradeUrl = bundle.getString("downgradeUrl");
                // The keys read here must match those written by toBundle. When strategyInt is
                // absent or unknown, strategy keeps its field default.
                config.strategy = strategyFromValue(bundle.getInt("strategyInt", config.strategy.getValue()), config.strategy);
                // Bundle.getInt uses its default only when the key is missing. toBundle always
                // writes these three keys, so a Builder-made fragment keeps the values that were
                // set.
                config.preCreateId = bundle.getInt("preCreateId", -1);
                config.downgradeParams = bundle.getInt("downgradeParams", 0);
                config.maxReloadNum = bundle.getInt("maxReloadNum", 10);
                String initPropsString = bundle.getString("initProps");
                // Unparsable JSON leaves initProps null instead of failing the parse.
                // createInitialProps then returns null and downgrades carry no props.
                if (!TextUtils.isEmpty(initPropsString)) {
                    try {
                        config.initProps = new JSONObject(initPropsString);
                    } catch (JSONException e) {
                        config.initProps = null;
                    }
                }
                config.needDestroyOnDestroy = bundle.getBoolean("needDestroyOnDestroy", true);
                config.skipInitOnRecreation = bundle.getBoolean("skipInitOnRecreation", false);
                config.supportDark = bundle.getBoolean("supportDark", true);
                config.backgroundColor = bundle.getString("backgroundColor");
            }
            return config;
        }

        /**
         * Linear search over the enum values. A number that no value carries returns the fallback,
         * which here is the field default.
         */
        private static TaroBundleMeta.LoadBundleStrategy strategyFromValue(int value, TaroBundleMeta.LoadBundleStrategy fallback) {
            for (TaroBundleMeta.LoadBundleStrategy s : TaroBundleMeta.LoadBundleStrategy.values()) {
                if (s.getValue() == value) {
                    return s;
                }
            }
            return fallback;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            // The write order must match the reads in the Parcel constructor exactly. Adding a
            // field means adding it at the same position in both places. strategy is not written
            // and is not read.
            dest.writeString(taroId);
            dest.writeString(taroVersion);
            dest.writeString(taroUrl);
            dest.writeString(taroSignature);
            dest.writeString(taroModuleName);
            dest.writeString(taroPageCode);
            dest.writeByte(needDestroyOnDestroy ? (byte) 1 : 0);
            dest.writeString(downgradeUrl);
            dest.writeInt(preCreateId);
            // 始终写入该项，保证与读取顺序一致
            dest.writeString(initProps != null ? initProps.toString() : null);
            dest.writeInt(downgradeParams);
            dest.writeByte(skipInitOnRecreation ? (byte) 1 : 0);
            dest.writeByte(supportDark ? (byte) 1 : 0);
            dest.writeInt(maxReloadNum);
            dest.writeString(backgroundColor);
        }

        public TaroPageConfig(Parcel in) {
            // Reads the same order as writeToParcel. Booleans are stored as single bytes, where
            // any non-zero value reads back as true.
            taroId = in.readString();
            taroVersion = in.readString();
            taroUrl = in.readString();
            taroSignature = in.readString();
            taroModuleName = in.readString();
            taroPageCode = in.readString();
            needDestroyOnDestroy = in.readByte() != 0;
            downgradeUrl = in.readString();
            preCreateId = in.readInt();
            String initPropsString = in.readString();
            // Null or empty text leaves initProps null, and broken JSON is turned into null rather
            // than throwing.
            if (!TextUtils.isEmpty(initPropsString)) {
                try {
                    initProps = new JSONObject(initPropsString);
                } catch (JSONException e) {
                    initProps = null;
                }
            }
            downgradeParams = in.readInt();
            skipInitOnRecreation = in.readByte() != 0;
            supportDark = in.readByte() != 0;
            maxReloadNum = in.readInt();
            backgroundColor = in.readString();
        }

        /**
         * 转换为 Bundle
         */
        public Bundle toBundle() {
            // Every key written here is read by fromBundle. Builder.build calls this, so a
            // fragment made by the Builder is set up entirely through its arguments.
            Bundle bundle = new Bundle();
            bundle.putString("taroId", taroId);
            bundle.putString("taroVersion", taroVersion);
            bundle.putString("taroUrl", taroUrl);
            bundle.putString("taroSignature", taroSignature);
            bundle.putString("taroModuleName", taroModuleName);
            bundle.putString("taroPageCode", taroPageCode);
            bundle.putString("downgradeUrl", downgradeUrl);
            bundle.putInt("preCreateId", preCreateId);
            bundle.putInt("downgradeParams", downgradeParams);
            // initProps are written only when present. fromBundle then finds no string and leaves
            // initProps null.
            if (initProps != null) {
                bundle.putString("initProps", initProps.toString());
            }
            bundle.putBoolean("needDestroyOnDestroy", needDestroyOnDestroy);
            // The strategy goes in as its int value. fromBundle maps it back with
            // strategyFromValue and falls back to the default for an unknown number.
            bundle.putInt("strategyInt", strategy.getValue());
            bundle.putBoolean("skipInitOnRecreation", skipInitOnRecreation);
            bundle.putBoolean("supportDark", supportDark);
            bundle.putInt("maxReloadNum", maxReloadNum);
            bundle.putString("backgroundColor", backgroundColor);
            return bundle;
        }
    }

    /**
     * Fragment 回调配置
     */
    public static class TaroFragmentCallback {
        /**
         * Each field is optional. Callers check for null and fall back to the default behaviour,
         * and the fields are set either by the setters below or by the Builder.
         */
        TaroPageContainer.HostDelegate hostDelegate;
        OnTaroLoadFailCallback onTaroLoadFailCallback;
        OnTaroLoadSuccessCallback onTaroLoadSuccessCallback;
        OnTaroViewLoadErrorCallback onTaroViewLoadErrorCallback;
        BeforeBundleLoadCallback beforeBundleLoadCallback;
        OnReCreateCallback onReCreateCallback;

        public void setHostDelegate(TaroPageContainer.HostDelegate hostDelegate) {
            this.hostDelegate = hostDelegate;
        }

        public void setOnTaroLoadFailCallback(OnTaroLoadFailCallback onTaroLoadFailCallback) {
            this.onTaroLoadFailCallback = onTaroLoadFailCallback;
        }

        public void setOnTaroLoadSuccessCallback(OnTaroLoadSuccessCallback onTaroLoadSuccessCallback) {
            this.onTaroLoadSuccessCallback = onTaroLoadSuccessCallback;
        }

        public void setOnTaroViewLoadErrorCallback(OnTaroViewLoadErrorCallback onTaroViewLoadErrorCallback) {
            this.onTaroViewLoadErrorCallback = onTaroViewLoadErrorCallback;
        }

        public void setBeforeBundleLoadCallback(BeforeBundleLoadCallback beforeBundleLoadCallback) {
            this.beforeBundleLoadCallback = beforeBundleLoadCallback;
        }

        public void setOnReCreateCallback(OnReCreateCallback onReCreateCallback) {
            this.onReCreateCallback = onReCreateCallback;
        }
    }

    /**
     * Builder 模式构建 Fragment
     */
    public static class Builder {
        /**
         * The Builder(config) form writes into the caller's object. build only takes a Bundle
         * snapshot of it, so later changes to that object do not reach a built fragment.
         */
        private final TaroPageConfig config;
        private TaroFragmentCallback callback;
        /**
         * Kept weak, so an unused Builder does not keep an Activity alive.
         */
        private WeakReference<Activity> activityRef;

        public Builder() {
            config = new TaroPageConfig();
            callback = new TaroFragmentCallback();
        }

        /**
         * The given config is used as is, with no copy, and a null config makes the setters and
         * build throw.
         */
        public Builder(TaroPageConfig config) {
            this.config = config;
            this.callback = new TaroFragmentCallback();
        }

        public Builder setTaroId(String taroId) {
            config.taroId = taroId;
            return this;
        }

        public Builder setTaroVersion(String taroVersion) {
            config.taroVersion = taroVersion;
            return this;
        }

        public Builder setTaroUrl(String taroUrl) {
            config.taroUrl = taroUrl;
            return this;
        }

        public Builder setTaroSignature(String taroSignature) {
            config.taroSignature = taroSignature;
            return this;
        }

        public Builder setTaroModuleName(String taroModuleName) {
            config.taroModuleName = taroModuleName;
            return this;
        }

        public Builder setTaroPageCode(String taroPageCode) {
            config.taroPageCode = taroPageCode;
            return this;
        }

        public Builder setDowngradeUrl(String downgradeUrl) {
            config.downgradeUrl = downgradeUrl;
            return this;
        }

        public Builder setPreCreateId(int preCreateId) {
            config.preCreateId = preCreateId;
            return this;
        }

        public Builder setInitProps(JSONObject initProps) {
            config.initProps = initProps;
            return this;
        }

        public Builder setDowngradeParams(int downgradeParams) {
            config.downgradeParams = downgradeParams;
            return this;
        }

        public Builder setNeedDestroyOnDestroy(boolean needDestroyOnDestroy) {
            config.needDestroyOnDestroy = needDestroyOnDestroy;
            return this;
        }

        public Builder setHostDelegate(TaroPageContainer.HostDelegate hostDelegate) {
            callback.hostDelegate = hostDelegate;
            return this;
        }

        public Builder setOnTaroLoadFailCallback(OnTaroLoadFailCallback onTaroLoadFailCallback) {
            callback.onTaroLoadFailCallback = onTaroLoadFailCallback;
            return this;
        }

        public Builder setOnTaroLoadSuccessCallback(OnTaroLoadSuccessCallback onTaroLoadSuccessCallback) {
            callback.onTaroLoadSuccessCallback = onTaroLoadSuccessCallback;
            return this;
        }

        public Builder setOnTaroViewLoadErrorCallback(OnTaroViewLoadErrorCallback onTaroViewLoadErrorCallback) {
            callback.onTaroViewLoadErrorCallback = onTaroViewLoadErrorCallback;
            return this;
        }

        /**
         * Replaces the whole holder. Callbacks set earlier on this Builder are lost unless they
         * are set again after this call.
         */
        public Builder setTaroFragmentCallback(TaroFragmentCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setBeforeBundleLoadCallback(BeforeBundleLoadCallback beforeBundleLoadCallback) {
            callback.beforeBundleLoadCallback = beforeBundleLoadCallback;
            return this;
        }

        /**
         * 设置 Bundle 加载策略
         */
        public Builder setLoadBundleStrategy(TaroBundleMeta.LoadBundleStrategy strategy) {
            config.strategy = strategy;
            return this;
        }

        /**
         * 设置屏幕旋转重建时是否跳过初始化
         *
         * @param skipInitOnRecreation true 表示屏幕旋转时不重新初始化，保持原有实例
         *                             false 表示屏幕旋转时会重新初始化（默认）
         */
        public Builder setSkipInitOnRecreation(boolean skipInitOnRecreation) {
            config.skipInitOnRecreation = skipInitOnRecreation;
            return this;
        }

        /**
         * 设置是否支持暗黑模式
         *
         * @param supportDark true 表示根据深色模式设置背景色
         *                    false 表示不按深色模式设置背景色
         */
        public Builder setSupportDark(boolean supportDark) {
            config.supportDark = supportDark;
            return this;
        }

        /**
         * 设置背景色
         * 使用16进制颜色格式，例如: "#FFFFFF", "#F2F2F2", "#000000", "#141212"
         * 也可以设置带alpha通道的颜色，例如: "#FFFFFFFF", "#F2F2F2FF", "#000000FF", "#141212FF"
         *
         * @param backgroundColor 背景色（16进制颜色格式）
         */
        public Builder setBackgroundColor(String backgroundColor) {
            config.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * 设置 Taro 重新加载最大尝试次数
         *
         * @param maxReloadNum 最大重新加载次数
         */
        public Builder setMaxReloadNum(int maxReloadNum) {
            config.maxReloadNum = maxReloadNum;
            return this;
        }

        /**
         * 设置构建 Fragment 时的 Activity 实例
         * 获取 Activity 时会优先使用该实例
         *
         * @param activity Activity 实例（可选，未设置则依赖 Fragment 自身的 Activity）
         */
        public Builder setActivity(Activity activity) {
            // Only a weak reference is held. If the Activity is collected before build, the
            // fragment falls back to its attach or lifecycle Activity.
            this.activityRef = new WeakReference<>(activity);
            return this;
        }

        /**
         * The config travels through the arguments, while the callback holder and the Activity go
         * directly to the fragment. Those two are not in the arguments, so a fragment recreated by
         * the system has no callbacks unless they are set again.
         */
        public BaseTaroFragment build() {
            BaseTaroFragment fragment = new BaseTaroFragment();
            // The arguments also carry skipInitOnRecreation, which onCreateViews reads directly
            // from them.
            fragment.setArguments(config.toBundle());
            fragment.setTaroFragmentCallback(callback);
            Activity activity = activityRef != null ? activityRef.get() : null;
            if (activity != null) {
                fragment.setActivityFromInit(activity);
            }
            // Clears the Activity after each build, so a reused Builder does not pass the same
            // Activity to the next fragment.
            activityRef = null;
            return fragment;
        }
    }

    /**
     * 设置 Fragment 回调
     */
    public void setTaroFragmentCallback(TaroFragmentCallback callback) {
        // Replaces the whole callback holder. Setting it after init still affects later failures,
        // successes and reloads, because every callback is read at the moment it is used.
        this.taroFragmentCallback = callback;
    }

    /**
     * 设置获取Activity
     */
    public void setActivityFromInit(Activity activity) {
        // Takes priority over the attach-time Activity in getSafeActivity, for as long as the weak
        // reference holds it.
        this.activityRefFromInit = new WeakReference<>(activity);
    }

    /**
     * 获取 TaroPageContainer
     */
    @Nullable
    public TaroPageContainer getPageContainer() {
        return taroPageContainer;
    }

    /**
     * 获取 TaroPageContext
     */
    @Nullable
    public TaroPageContext getPageContext() {
        return taroPageContext;
    }

    /**
     * 获取页面 View
     */
    @Nullable
    public View getPageView() {
        // Returns null before init and after a destroy that released the container.
        return taroPageContainer != null ? taroPageContainer.getView() : null;
    }

    /**
     * 获取配置
     */
    @Nullable
    public TaroPageConfig getTaroConfig() {
        return taroConfig;
    }

    /**
     * 获取根布局
     */
    @Nullable
    public ViewGroup getTaroRootView() {
        return taroRootView;
    }

    /**
     * Optional caller hook. When set, it replaces all default failure handling in onTaroLoadFail,
     * and the error is still reported.
     */
    public interface OnTaroLoadFailCallback {
        void onTaroLoadFail(TaroCaughtExceptionBinding.TaroExceptionData exceptionData);
    }

    public interface OnTaroLoadSuccessCallback {
        void onTaroLoadSuccess();
    }

    public interface OnTaroViewLoadErrorCallback {
        @Nullable
        TaroViewManager onTaroViewLoadError(Context context, String error);
    }

    /**
     * Taro 重新加载回调
     */
    public interface TaroReloadCallback {
        /**
         * bundle 异步重新加载回调
         *
         * @param result 重新加载结果
         *               true 表示重新加载成功
         *               false 表示重新加载失败
         */
        void onReload(boolean result);
    }

    /**
     * 加载Taro bundle前回调
     * 可在此回调中修改taroConfig
     */
    public interface BeforeBundleLoadCallback {
        /**
         * Called once per initTaro run, including every reload, after the page context exists and
         * before the container is built.
         */
        void beforeBundleLoad(TaroPageContext taroPageContext);
    }

    /**
     * 重新创建
     */
    public interface OnReCreateCallback {
        /**
         * The implementation fetches bundle meta and answers through the given callback, either
         * synchronously or later. Only an answer reached while taroConfigSave is still set has any
         * effect.
         */
        void call(OnReFetchBundleCallback callback);

        interface OnReFetchBundleCallback {
            /**
             * Only the meta's id, URI, version and signature are compared and copied into the
             * working config.
             */
            void onSuccess(TaroBundleMeta result);

            void onFailed(String error);
        }
    }
}
