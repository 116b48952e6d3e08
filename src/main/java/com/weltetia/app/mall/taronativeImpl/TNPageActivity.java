/*
 * Hosts a page rendered from a template: onCreate reads the template id, URL and MD5 plus the
 * transparent-status-bar and async flags from the launching Intent, sets up either the layout's
 * own title bar and error page or a provider-supplied error view, then calls loadTemplate.
 * loadTemplate sizes a container to the real screen and either creates it at once, loading data
 * and adding its root view to rootLayout, or hands creation to AsyncCreateCallback, which loads
 * and attaches the container when it arrives. Failures on either path become a ReportErrorInfo
 * from buildErrorReport, posted through runOnUiThread. getActiveContainer returns whichever
 * container the chosen path owns, so configuration changes and onDestroy can reach it.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.taro.report.ReportErrorInfo;

import com.jd.android.sdk.coreinfo.ScreenSize;
import com.jd.jdlite.lib.home.view.view.BabelClickListener;
import com.jd.silk.api.TNDataUtils;
import com.jd.silk.api.TNDataWrapper;
import com.jd.stat.security.jma.send.ErrorReportTask;
import com.jd.taronative.api.interfaces.LoadCallback;
import com.jd.taronative.jdtnlib.R;
import com.jd.xbridge.UiActionTask;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.tn.container.ICreateFPCCallback;
import com.weltetia.common.tn.container.IPageCreateErrorProvider;
import com.weltetia.common.tn.container.TNFPCConfig;
import com.weltetia.common.tn.container.TNFPCContainer;
import com.weltetia.common.unification.title.theme.JdThemeTitle;
import com.weltetia.common.unification.uniwidget.UnErrorPageView;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

public class TNPageActivity extends BaseActivity {

    public static final int UI_TOKEN = 0;

    public TNFPCContainer container;
    public IPageCreateErrorProvider errorProvider;
    public View errorContainer;
    public FrameLayout rootLayout;
    public JdThemeTitle titleBar;
    public UnErrorPageView errorPageView;
    /**
     * Empty by default; onCreate replaces these only with non-empty Intent extras, so the config
     * and error reports never receive null here.
     */
    public String templateId = "";
    public String templateUrl = "";
    public String templateMd5 = "";
    /**
     * 首次加载模板时的Data数据
     */
    public final String initialData = "{}";
    /**
     * 是否使用异步加载的方式
     */
    public boolean enableAsynLoad = false;
    /**
     * Set only in the async branch of loadTemplate; that path keeps its container on this callback
     * and never assigns the activity's own container field.
     */
    public AsyncCreateCallback asynCallback;
    public TNDataWrapper dataWrapper;

    // 异步创建回调类
    public static final class AsyncCreateCallback implements ICreateFPCCallback {
        /**
         * Weak references keep a pending asynchronous creation from holding the activity, its
         * layout or its data alive after the page is gone.
         */
        public final WeakReference<ViewGroup> rootViewRef;
        public final WeakReference<TNDataWrapper> dataRef;
        public final WeakReference<TNPageActivity> activityRef;
        public TNFPCContainer container;

        public AsyncCreateCallback(WeakReference<ViewGroup> rootViewRef,
                            WeakReference<TNDataWrapper> dataRef,
                            WeakReference<TNPageActivity> activityRef) {
            this.rootViewRef = rootViewRef;
            this.dataRef = dataRef;
            this.activityRef = activityRef;
        }

        @Override
        public final void onSuccess(@NotNull TNFPCContainer container) {
            // Stored before the liveness check, so the callback keeps a reference to the container
            // even when it is destroyed right away.
            this.container = container;
            TNPageActivity activity = activityRef.get();
            // If the activity finished before creation completed, the new container is destroyed
            // at once and nothing is attached.
            if (activity == null || activity.isDestroyed()) {
                container.destroy();
                return;
            }
            // 在 FPC 创建成功后立即加载数据
            if (rootViewRef.get() != null) {
                container.load(dataRef.get(), null);
                rootViewRef.get().addView(container.getRootView());
            }
            if (activity != null && !activity.isDestroyed()) {
                activity.runOnUiThread(new UiActionTask(activity, 2));
            }
        }

        @Override
        public final void onFail(@NotNull String msg) {
            TNPageActivity activity = activityRef.get();
            if (activity != null && !activity.isDestroyed()) {
                // The false flag marks the failure as coming from asynchronous creation.
                ReportErrorInfo reportErrorInfo = activity.buildErrorReport(msg, false);
                activity.runOnUiThread(new ErrorReportTask(1, activity, reportErrorInfo));
            }
        }
    }

    /**
     * 构建错误上报信息
     */
    public final ReportErrorInfo buildErrorReport(String msg, boolean isSync) {
        // All reports share the same code, type, module and page name; only the message and sync
        // flag vary, while id, URL and MD5 come from the fields set in onCreate.
        ReportErrorInfo reportErrorInfo = new ReportErrorInfo();
        reportErrorInfo.setCode(1201);
        reportErrorInfo.setType("fpc_create_error");
        reportErrorInfo.setModule("tnPage");
        reportErrorInfo.setMsg(msg);
        reportErrorInfo.setPageName("tnPage");
        reportErrorInfo.setTemplateId(templateId);
        reportErrorInfo.setUrl(templateUrl);
        reportErrorInfo.setMd5(templateMd5);
        reportErrorInfo.setSync(isSync);

        return reportErrorInfo;
    }

    /**
     * 获取当前有效的容器（同步或异步）
     */
    public final TNFPCContainer getActiveContainer() {
        // In async mode this stays null until onSuccess runs, so callers must null-check; for
        // example, a rotation while creation is pending returns null and the refresh is skipped.
        if (enableAsynLoad && asynCallback != null) {
            return asynCallback.container;
        } else {
            return container;
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String intentTemplateId = intent.getStringExtra("templateId");

        String intentUrl = intent.getStringExtra("url");

        String intentMd5 = intent.getStringExtra("md5");

        // A missing extra yields true for both this flag and the async flag below.
        statusBarTransparentEnable = intent.getBooleanExtra("isTransparent", true);

        enableAsynLoad = intent.getBooleanExtra("enableAsynLoad", true);


        setContentView(R.layout.activity_tn_page);
        rootLayout = findViewById(R.id.container);

        if (!TextUtils.isEmpty(intentTemplateId)) {
            this.templateId = intentTemplateId;
        }

        if (!TextUtils.isEmpty(intentUrl)) {
            this.templateUrl = intentUrl;
        }

        if (!TextUtils.isEmpty(intentMd5)) {
            this.templateMd5 = intentMd5;
        }

        // With no global provider, the layout's built-in title bar and error page are configured;
        // otherwise the provider's view is added to rootLayout instead.
        errorProvider = TNFPCContainer.getPageCreateErrorProvider();

        if (errorProvider == null) {

            errorContainer = rootLayout.findViewById(R.id.errorContainer);

            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) errorContainer.getLayoutParams();

            // Pushes the error area down by the status bar height so it is not drawn under the
            // status bar.
            marginParams.topMargin = BaseInfo.getStatusBarHeight(this);

            errorContainer.setLayoutParams(marginParams);

            titleBar = rootLayout.findViewById(R.id.title);
            titleBar.setTitleText("TN");
            titleBar.setLeft1DrawableId("back");
            titleBar.setUseGrayBg(true);
            titleBar.setAutoDarkMode(false);
            titleBar.setStatusBarHint(true);
            titleBar.setLeftIv1ClickListener(new TNPageCloseListener(this));

            //默认错误页面实现
            errorPageView = rootLayout.findViewById(R.id.unErrorPageView);
            errorPageView.setAutoDarkMode(false);


            errorPageView.setAutoTalriTia(false);
            errorPageView.setErrorIcon(10);
            errorPageView.setTipText(getString(R.string.page_load_timeout), getString(R.string.refresh_page));
            errorPageView.setButtonText(getString(R.string.refresh_page), "");
            //设置刷新按钮点击
            errorPageView.setButtonListener(new BabelClickListener(this, 2), null);

        } else {

            // The provider builds the error view and receives a TNPageErrorCallback bound to this
            // activity.
            errorContainer = errorProvider.findErrorView(this, new TNPageErrorCallback(this));

            rootLayout.addView(errorContainer);
        }

        // The same task is posted again after a successful load on both the synchronous and
        // asynchronous paths.
        this.runOnUiThread(new UiActionTask(this, 2));

        loadTemplate();
    }

    /**
     * 加载模板和数据
     */
    public final void loadTemplate() {

        TNFPCConfig config = TNFPCConfig.create("tnpage", "TNPageActivity");

        config.templateId(this.templateId)
                .templateUrl(this.templateUrl)
                .templateMd5(this.templateMd5)
                .enableAsynLoad(this.enableAsynLoad);

        // Uses the full real screen size rather than the window size; onConfigurationChanged reads
        // it again and passes it to refresh.
        ScreenSize screenSize = BaseInfo.getRealScreenSize();

        config.containerWidth(screenSize.widthPixels);

        config.containerHeight(screenSize.heightPixels);

        // Kept in a field so the data stays strongly reachable while the async callback holds it
        // only through a weak reference.
        dataWrapper = TNDataUtils.Companion.generateDataWrapper(this.initialData);

        if (!enableAsynLoad) {

            // Synchronous creation may return null, which the else branch reports as an error
            // instead of loading.
            container = TNFPCContainer.create(this, config);

            if (container != null) {

                container.load(dataWrapper, new LoadCallback() {
                    @Override
                    public final void onFail(@NotNull ErrorInfo errorInfo) {
                        String info = "load error:" + errorInfo.getMsg();
                        ReportErrorInfo reportErrorInfo = buildErrorReport(info, true);
                        runOnUiThread(new ErrorReportTask(1, TNPageActivity.this, reportErrorInfo));
                    }

                    @Override
                    public final void onSuccess() {
                        TNPageActivity.this.runOnUiThread(new UiActionTask(TNPageActivity.this, 2));
                    }
                });

                // The root view is added as soon as loading has started, whatever the load
                // callback later reports.
                rootLayout.addView(container.getRootView());

            } else {

                // The true flag marks this report as coming from synchronous creation.
                String info = "fpcContainer is null";
                ReportErrorInfo reportErrorInfo = buildErrorReport(info, true);
                runOnUiThread(new ErrorReportTask(1, this, reportErrorInfo));
            }
        } else {
            // 使用异步创建时只提供rootViewRef，内部维护container
            // 创建异步回调实例
            asynCallback = new AsyncCreateCallback(
                    new WeakReference<>(rootLayout),
                    new WeakReference<>(dataWrapper),
                    new WeakReference<>(this)
            );
            // The asynCallback field holds the only strong reference from this activity to the
            // callback while creation is pending.
            TNFPCContainer.asyncCreate(this, config, asynCallback);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ScreenSize screenSize = BaseInfo.getRealScreenSize();

        if (getActiveContainer() != null) {
            // Resizes the container to the new real screen size after the configuration change.
            getActiveContainer().refresh(screenSize.widthPixels, screenSize.heightPixels);
        }
    }

    @Override
    public final void onDestroy() {
        // If asynchronous creation is still pending this finds no container; the callback's own
        // destroyed check then disposes of it when it arrives.
        super.onDestroy();
        if (getActiveContainer() != null)
            getActiveContainer().destroy();
    }
}
