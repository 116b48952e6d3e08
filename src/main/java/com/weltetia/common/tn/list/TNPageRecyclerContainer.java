/*
 * Wraps one page of a paged list in a FrameLayout that owns the card container rendering that
 * page's template. The constructor takes the page container from the shared TNContext and builds
 * the card container through createCardContainer, which also records the template's config. The
 * card container gets a bridge processor named "parent", through which the template's "event"
 * calls reach TNContext as event tasks tagged with this page's index. setPageAdapter must run
 * before any such event arrives, because the handler reads pageAdapter without a null check.
 */
package com.weltetia.common.tn.list;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jd.silk.api.ITNCardContainer;
import com.jd.silk.api.ITNPageContainer;
import com.jd.silk.api.TNDataWrapper;
import com.jd.silk.api.TNPageContainer;
import com.jd.taronative.api.TNContainerConfig;
import com.jd.taronative.api.config.TemplateConfig;
import com.jd.taronative.api.interfaces.IBridgeProcessor;
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;
import com.jd.taronative.base.TNContext;
import com.weltetia.common.tn.list.entity.DataEntity;

import java.lang.ref.WeakReference;

import app.taro.BridgeInvoker;

import app.tn.scroll.TNRecyclerAdapter;

import tn.pagerecycler.PageRecyclerViewEvents;

public class TNPageRecyclerContainer extends FrameLayout {

    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
    }

    /**
     * Shared context that supplies the page container and receives the event tasks raised by this
     * page's template.
     */
    public final TNContext tnContext;

    /**
     * Passed with each event task so TNContext can tell which page raised it.
     */
    public final int pageIndex;

    /**
     * Held weakly; the constructor dereferences it once, and if it is already cleared
     * createCardContainer throws.
     */
    public final WeakReference<ITNPageContainer> pageContainer;

    /**
     * Width handed to the card container config; it is assigned first in the constructor because
     * createCardContainer reads it.
     */
    public final int containerWidth;


    public TNDataWrapper dataWrapper;

    public ITNCardContainer cardContainer;

    public String containerId;

    /**
     * Source of the onEvent id used when the template raises an "event" bridge call.
     */
    public TNRecyclerAdapter pageAdapter;

    /**
     * Filled by createCardContainer from the new card container's external API; stays null if the
     * container or its API is null.
     */
    public TemplateConfig templateConfig;

    public final ITNCardContainer createCardContainer(final TNContext tnContext, final ITNPageContainer container, DataEntity.ListBean list, Activity activity, String parentRLRefId) {
        // Load info points at the template by id, file url and md5, all taken from the list entry.
        TNLoadInfo loadInfo = TNLoadInfo.Companion.create().templateId(list.templateId).fileUrl(list.url).fileMd5(list.md5);
        TNContainerConfig config = TNContainerConfig.Companion.createPureBuilder(loadInfo.getModule(), new WeakReference<>(activity))
                .loadInfo(loadInfo)
                .containerWidth(containerWidth)
                .bridgeProcessor("parent", new IBridgeProcessor() {
                    @Override
                    public Object execute(WeakReference context, String module, String api, Object... params) {
                        // Calls that carry a module name go unchanged to the generic bridge
                        // dispatcher.
                        return BridgeInvoker.invokeBridge(this, context, module, api, params);
                    }

                    @Override
                    public Object execute(WeakReference<Activity> context, String api, Object... params) {
                        // Calls without a module: only the "event" api is acted on, and every call
                        // returns null whatever happens.
                        if (tnContext != null) {
                            if ("event".equals(api)) {
                                PageRecyclerViewEvents events = pageAdapter.config;
                                // A null config or an id of -1 sends nothing; any other id is
                                // forwarded with this page's index and the call's params.
                                if (events != null && -1L != events.onEvent.longValue()){
                                    long eventId = pageAdapter.config.onEvent;
                                    tnContext.callEventTask(pageIndex, eventId, params);
                                }
                            }
                        }
                        return null;
                    }
                })
                .useNewArch(true)
                .useBlockLoad(true)
                .parentRLRefId(parentRLRefId)
                .build();
        // Checked after the config is built, so a cleared weak reference fails here with an
        // explicit message instead of inside the page container.
        if (container == null) {
            throw new NullPointerException("initTnCardContainer is null!!!");
        }
        ITNCardContainer cardContainer = container.createCardContainer(config);
        if (cardContainer != null && cardContainer.getTNExternalApi() != null) {
            templateConfig = cardContainer.getTNExternalApi().getTemplateConfig();
        }
        return cardContainer;
    }

    public TNPageRecyclerContainer(TNContext tnContext, int pageIndex, DataEntity.ListBean list, Activity activity, int containerWidth, String parentRLRefId) {
        super(activity);
        this.containerWidth = containerWidth;
        this.tnContext = tnContext;
        this.pageIndex = pageIndex;
        this.containerId = list.containerId;
        this.pageContainer = tnContext.getPageContainer();
        this.cardContainer = createCardContainer(tnContext, this.pageContainer.get(), list, activity, parentRLRefId);
        // Wrap content in both directions, so the card's own size decides the page's size.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public ITNCardContainer getCardContainer() {
        return cardContainer;
    }

    public String getContainerId() {
        return containerId;
    }

    public void setPageAdapter(TNRecyclerAdapter adapter) {
        pageAdapter = adapter;
    }

    public TemplateConfig getTemplateConfig() {
        return templateConfig;
    }

    public TNDataWrapper getDataWrapper() {
        return dataWrapper;
    }

}
