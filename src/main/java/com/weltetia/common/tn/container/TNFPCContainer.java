/*
 * Wraps a framework page container together with the card container used for loading, refreshing
 * and showing content. There are three ways to get one. create builds a page synchronously from
 * template load info, createUsePageContainer adds a card to an existing page, and asyncCreate
 * waits until the template is ready and then runs create on the UI thread through CreateTask. Each
 * path registers a PageBridgeProcessor named pageUtils that points back to the new instance. load,
 * refresh and getRootView use cardContainer directly, so they need a successful factory call and
 * must not be used after destroy.
 */
package com.weltetia.common.tn.container;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.jd.silk.api.ITNCardContainer;
import com.jd.silk.api.ITNPageContainer;
import com.jd.silk.api.TNDataWrapper;
import com.jd.silk.api.TNPageContainer;
import com.jd.silk.api.TNPageContainerConfig;
import com.jd.silk.api.TNPageProcessors;
import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.LoadCallback;
import com.jd.taronative.api.interfaces.predownload.api.ICallback;
import com.jd.taronative.api.interfaces.predownload.beans.PreDownloadResultInfo;
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public class TNFPCContainer {
    /**
     * Static, so it is shared by every instance; addPageCreateErrorProvider replaces any earlier
     * provider.
     */
    public static IPageCreateErrorProvider pageCreateErrorProvider;
    public ITNPageContainer pageContainer;
    public ITNCardContainer cardContainer;
    public WeakReference<Activity> activityRef;
    public TNFPCConfig config;

    /**
     * For example, module m, pageName p and templateId t pass both modes, while the same config
     * without templateId fails only when a new page is to be built.
     */
    public static boolean isConfigValid(TNFPCConfig config, boolean isUseExistingContainer) {
        if (config == null) {
            return false;
        }

        if (TextUtils.isEmpty(config.module) || TextUtils.isEmpty(config.pageName)) {
            return false;
        }
        if (!isUseExistingContainer) {
            if (TextUtils.isEmpty(config.bundleId) && TextUtils.isEmpty(config.templateId)) {
                return false;
            }
        }
        return true;
    }

    public static TNFPCContainer create(Activity activity, TNFPCConfig config) {
        // 配置项判断
        if (!isConfigValid(config, false)) return null;
        TNFPCContainer pageContainer = new TNFPCContainer();
        pageContainer.config = config;
        // The activity must also be a LifecycleOwner because it is attached as the page's
        // lifecycle owner; any other activity gives null.
        if (activity instanceof LifecycleOwner) {
            pageContainer.activityRef = new WeakReference<>(activity);

            // 仅在未指定 bundleId 时按模板信息创建页面容器
            if (TextUtils.isEmpty(pageContainer.config.bundleId)) {
                TNLoadInfo tnLoadInfo = TNLoadInfo.Companion.create()
                        .templateId(pageContainer.config.templateId)
                        .fileUrl(pageContainer.config.templateUrl)
                        .fileMd5(pageContainer.config.templateMd5)
                        .module(pageContainer.config.module);

                // activityRef was set just above, so get() still returns the activity here.
                TNPageContainerConfig.Builder builder = TNPageContainerConfig.Companion.createBuilder(pageContainer.activityRef.get());
                // The processors must exist before build() because the builder takes them, and
                // creating them also links the bridge processor to this instance.
                TNPageProcessors pageProcessors = pageContainer.createPageProcessors();
                builder
                        .attachPageName(pageContainer.config.pageName)
                        .attachLifecycleOwner((LifecycleOwner) pageContainer.activityRef.get())
                        .setDependencyLoad(true)
                        .attachLoadInfo(tnLoadInfo)
                        .attachPageProcessor(pageProcessors)
                        .attachContainerWidth(pageContainer.config.containerWidth)
                        .attachContainerHeight(pageContainer.config.containerHeight)
                        .attachModule(tnLoadInfo.getModule());

                TNPageContainerConfig pageConfig = builder.build();
                pageContainer.pageContainer = TNPageContainer.Companion.createPageContainer(pageConfig);

                // A page without a page card counts as failure, so this path never returns an
                // instance whose cardContainer is null.
                if (pageContainer.pageContainer != null && pageContainer.pageContainer.getPageCard() != null) {
                    pageContainer.cardContainer = pageContainer.pageContainer.getPageCard();
                    return pageContainer;
                }
            }
        }
        return null;
    }

    /**
     * Unlike create, this needs no bundleId or templateId but does need cardConfig. A null page
     * container returns null.
     */
    public static TNFPCContainer createUsePageContainer(ITNPageContainer pageContainer, TNFPCConfig config) {
        // 配置项判断
        if (!isConfigValid(config, true) || config.cardConfig == null) return null;
        TNFPCContainer tnPageContainer = new TNFPCContainer();
        tnPageContainer.config = config;

        if (pageContainer != null) {
            tnPageContainer.pageContainer = pageContainer;
            tnPageContainer.pageContainer.addPageProcessors(tnPageContainer.createPageProcessors());

            tnPageContainer.cardContainer = tnPageContainer.pageContainer.createCardContainer(tnPageContainer.config.cardConfig);

            if (tnPageContainer.cardContainer != null) {
                // The card width is taken from the screen width, not from config.containerWidth.
                tnPageContainer.cardContainer.setContainerWidth(BaseInfo.getScreenWidth());
                return tnPageContainer;
            }
        }

        return null;
    }

    /**
     * With no configured processors, this returns a new set holding only pageUtils. Otherwise the
     * configured set is returned with pageUtils added for both page and card calls. Each call
     * makes a new PageBridgeProcessor with an empty parameter cache.
     */
    public final TNPageProcessors createPageProcessors() {
        PageBridgeProcessor processor = new PageBridgeProcessor(config);
        processor.container = this;
        if (config.pageProcessors == null) {
            TNPageProcessors pageProcessors = TNPageProcessors.Companion.create();
            pageProcessors.addPageProcessor("pageUtils", processor);
            pageProcessors.addCardProcessor("pageUtils", processor);
            return pageProcessors;
        } else {
            config.pageProcessors.addPageProcessor("pageUtils", processor);
            config.pageProcessors.addCardProcessor("pageUtils", processor);
        }
        return config.pageProcessors;
    }

    public void load(TNDataWrapper dataWrapper, LoadCallback callback) {
        // A null callback is replaced by an EmptyLoadCallback, so loadData always receives one.
        if (callback == null) {
            EmptyLoadCallback emptyCallback = new EmptyLoadCallback();
            new WeakReference<>(config);
            cardContainer.loadData(dataWrapper, emptyCallback);
        } else {
            cardContainer.loadData(dataWrapper, callback);
        }
    }

    public void refresh() {
        cardContainer.refresh();
    }

    // 更新容器宽高后刷新
    public void refresh(float width, float height) {
        // Both sizes are set before refresh so that the rebuild uses them.
        cardContainer.setContainerWidth(width);
        cardContainer.setContainerHeight(height);

        cardContainer.refresh();
    }

    public static void addPageCreateErrorProvider(IPageCreateErrorProvider provider) {
        pageCreateErrorProvider = provider;
    }

    /**
     * An invalid config or a null callback returns silently, and no callback is called.
     */
    public static void asyncCreate(final Activity activity, final TNFPCConfig config, final ICreateFPCCallback callback) {
        if (!isConfigValid(config, false) || callback == null) {
            //配置无效
            return;
        }

        TNLoadInfo tnLoadInfo = TNLoadInfo.Companion.create();
        tnLoadInfo
                .templateId(config.templateId)
                .module(config.module)
                .fileUrl(config.templateUrl)
                .fileMd5(config.templateMd5);

        // 创建成功后置为 true，避免重复创建或回调
        final AtomicBoolean isCancelled = new AtomicBoolean(false);

        // Both this callback and a true return value can post a CreateTask. Once a task has
        // delivered a container, the shared flag makes every later check return early.
        boolean isReady = TaroNative.INSTANCE.isReadyAsync(config.module, tnLoadInfo, new ICallback() {
            @Override
            public void onSuccess(@NotNull PreDownloadResultInfo preDownloadResultInfo) {
                if (isCancelled.get()) {
                    return;
                }

                // CreateTask runs on the UI thread and sets the flag there after a container is
                // built.
                activity.runOnUiThread(new CreateTask(activity, config, callback, isCancelled));
            }

            @Override
            public void onFail(@NotNull String errorMsg) {
                if (isCancelled.get()) {
                    return;
                }

                // The error is passed through unchanged unless a container was already delivered.
                callback.onFail(errorMsg);
            }
        });

        // A true return posts CreateTask right away. It shares the same isCancelled flag.
        if (isReady) {
            if (isCancelled.get()) {
                return;
            }

            activity.runOnUiThread(new CreateTask(activity, config, callback, isCancelled));
        }
    }

    public static IPageCreateErrorProvider getPageCreateErrorProvider() {
        return pageCreateErrorProvider;
    }

    /**
     * Also clears the config's processor and card-config references. After this, the instance
     * methods that use cardContainer have nothing to act on.
     */
    public void destroy() {
        pageContainer = null;
        cardContainer = null;
        activityRef = null;
        config.destroy();
        config = null;
    }

    public ITNPageContainer getPageContainer() {
        return pageContainer;
    }

    /**
     * Needs a card container, which only a successful factory call provides.
     */
    public View getRootView() {
        return cardContainer.getRootView();
    }

    public void refreshWithoutBuild() {
        cardContainer.refreshWithoutBuild();
    }
}
