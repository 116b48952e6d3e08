/*
 * Creates TNView hosts and, on each property update, rebuilds a nested card container from
 * template details held in the property's attributes. It loads data into that container and
 * inserts the container's root view as the host's first child. A "triggerEvent" command is
 * forwarded to that child as a JavaScript method call. Creating a view first gives the context a
 * fresh mutable config, once per context. updateSize only records the box, so the card's width and
 * height are set only while a property update runs.
 */
package com.weltetia.common.tn.tnview;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.taro.view.TaroViewEvents;
import app.taro.view.TaroViewProperty;
import app.tn.scroll.JsResultCallback;

import viewbridge.ParentBridgeProcessor;

import com.jd.silk.api.ITNCardContainer;
import com.jd.silk.api.ITNPageContainer;
import com.jd.silk.api.TNDataUtils;
import com.jd.silk.base.manager.TNViewManager;
import com.jd.taronative.api.TNContainerConfig;
import com.jd.taronative.api.TNMutableConfig;
import com.jd.taronative.api.interfaces.templatefetcher.TNLoadInfo;
import com.jd.taronative.base.TNContext;

import org.json.JSONArray;

public class TNViewViewManager extends TNViewManager<TNView, TaroViewProperty> {

    @Override
    public TaroViewProperty parseData(TNContext context, org.json.JSONObject data) {
        // The property is built from the raw JSON and then parsed against the context before it is
        // returned.
        TaroViewProperty property = new TaroViewProperty(data);
        property.parseProperty(context);
        return property;
    }

    @NonNull
    @Override
    public TNView createViewInstance(@NonNull TNContext context, TaroViewProperty property) {
        return null;
    }

    @Override
    public TNView createViewInstanceWithTag(int tag, @NonNull TNContext context, TaroViewProperty property) {
        // Runs before the view exists, so the context's mutable config is in place by the time the
        // first property update builds a card.
        updateChildProcessor(context);
        // The 0 passed here is ignored by the constructor; the real id is set through setTagId
        // below.
        TNView getView = new TNView(context.getContext(), 0);
        getView.tnContext = context;
        getView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        getView.setTagId(tag);
        return getView;
    }

    @Override
    public void destroy(TNView view) {
        if (view.childContainer != null) {
            view.childContainer.destroy();
        }
        view.tnContext = null;
    }

    @Override
    public void receiveCommand(TNView viewWrapper, String method, TNContext context, JSONArray args) {
        // Only "triggerEvent" is handled; every other command name is silently ignored.
        if ("triggerEvent".equals(method)) {
            dealChildProcessor(viewWrapper, args);
        }
    }

    @Override
    public void updateProperties(TNContext context, TNView viewWrapper, TaroViewProperty property, boolean fromProcessor) {
        // Stored even when null; a null property skips the rebuild below and leaves any existing
        // child container in place.
        viewWrapper.property = property;
        if (property != null) {
            viewWrapper.events = (TaroViewEvents) property.getEvents();
            ITNPageContainer currentBlockPageContainer = context.getPageContainer().get();
            // The template id, file URL and file md5 are read from the attributes fields fontSize,
            // color and backgroundColor respectively.
            TNLoadInfo loadInfo = TNLoadInfo.Companion.create().templateId(property.getAttributes().fontSize).fileUrl(property.getAttributes().color).fileMd5(property.getAttributes().backgroundColor);
            // The bridge processor named "parent" is bound to this host, so the child card's
            // bridge calls reach this view.
            TNContainerConfig.Builder tnContainerConfig = TNContainerConfig.Companion.createPureBuilder(loadInfo.getModule(), context.getConfig().getActivity())
                    .loadInfo(loadInfo)
                    .useNewArch(true)
                    .useBlockLoad(false)
                    .bridgeProcessor("parent", new ParentBridgeProcessor(viewWrapper));
            // An external id is set only when the attributes carry text.
            if (property.getAttributes().text != null) {
                tnContainerConfig.externalId(property.getAttributes().text);
            }
            // Tears down the previous card before building a new one, so repeated updates replace
            // the child instead of stacking cards. The old root view is removed only while this
            // host is still its parent.
            if (viewWrapper.childContainer != null) {
                View oldRootView = viewWrapper.childContainer.getRootView();
                if (oldRootView != null && oldRootView.getParent() == viewWrapper) {
                    viewWrapper.removeView(oldRootView);
                }
                viewWrapper.childContainer.destroy();
                viewWrapper.childContainer = null;
            }
            // Stays null when there is no page container or creation fails; the host is then left
            // with no child container.
            ITNCardContainer card = null;
            if (currentBlockPageContainer != null) {
                card = currentBlockPageContainer.createCardContainer(tnContainerConfig.build());
                if (card != null) {
                    context.addChildExternal(card.getTNExternalApi());
                }
            }
            viewWrapper.childContainer = card;
            if (card != null) {
                // Sizes reach the card only when positive and only here, so a host that has not
                // yet been sized gets a card with no width or height set.
                if (viewWrapper.width > 0) {
                    card.setContainerWidth(viewWrapper.width);
                }
                if (viewWrapper.height > 0) {
                    card.setContainerHeight(viewWrapper.height);
                }
                // Built from the placeholder only once; later rebuilds reuse the same wrapper
                // because the field stays non-null.
                if (viewWrapper.dataWrapper == null) {
                    viewWrapper.dataWrapper = TNDataUtils.Companion.generateDataWrapper(viewWrapper.property.getAttributes().placeholder);
                }
                card.loadData(viewWrapper.dataWrapper, null);
                View rootView = card.getRootView();
                // The root view goes in at index 0 only when it has no parent; a root view already
                // attached elsewhere is left where it is.
                if (rootView.getParent() == null) {
                    viewWrapper.addView(rootView, 0);
                }
            }
        }

    }

    @Override
    public int getCode() {
        return 15;
    }

    @Override
    public void updateSize(TNContext context, TNView viewWrapper, int width, int height, int left, int top, int paddingLeftPx, int paddingTopPx, int paddingRightPx, int paddingBottomPx) {

        // Reordered into TNView's left, top, width, height order; the child card's size is not
        // updated here.
        viewWrapper.updateSize(left, top, width, height, paddingLeftPx, paddingTopPx, paddingRightPx, paddingBottomPx);

    }

    private void dealChildProcessor(TNView viewWrapper, org.json.JSONArray args) {
        // Expected args: method name, child id, then optional extra arguments; fewer than two
        // entries is ignored.
        if (args.length() < 2) {
            return;
        }
        String method = args.optString(0);
        String childId = args.optString(1);
        if (method == null || childId == null) {
            return;
        }
        if (viewWrapper.getChildContainer() == null) {
            return;
        }
        // Example: ["open","c1"] calls executeJSMethod("open", callback, 30, 30), while
        // ["open","c1",5,"x"] also passes the extras [5,"x"].
        if (args.length() == 2) {
            viewWrapper.getChildContainer().executeJSMethod(method, new JsResultCallback(), 30, 30);
        } else if (args.length() > 2) {
            Object[] elements = new Object[args.length() - 2];
            for (int i = 2; i < args.length(); i++) {
                elements[i - 2] = args.opt(i);
            }
            viewWrapper.getChildContainer().executeJSMethod(method, new JsResultCallback(), 30, 30, elements);
        }
    }

    private void updateChildProcessor(TNContext context) {
        // Once a context is marked attached, later creations return at once, so the mutable config
        // is replaced only the first time.
        if (context.getTNViewAttachStatus()) {
            return;
        } else {
            context.setMutableConfig(new TNMutableConfig.Builder().build());
            context.setTNViewAttachStatus(true);
        }
    }
}
