package com.zenvevik.core.host;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.zenvevik.api.TaroBundleMeta;
import com.zenvevik.api.TaroContext;
import com.zenvevik.library.TaroPageContainerImpl;
import com.zenvevik.library.TaroPageContextImpl;

import java.lang.ref.WeakReference;

/**
 * What the modules and components of one page context see of their page: the app, the activity
 * showing the page (kept weakly, set when the page resumes), and the page's container.
 */
public final class CouponCenterDismissListener implements TaroContext, ComponentHost {
    public final Application application;
    public final TaroPageContextImpl pageContext;
    public WeakReference<Activity> activityRef;

    public CouponCenterDismissListener(Application application, TaroPageContextImpl pageContext) {
        this.application = application;
        this.pageContext = pageContext;
    }

    @Override
    public Context getContext() {
        return application;
    }

    @Override
    public Activity getCurrentActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    @Override
    public Resources getResources() {
        return application.getResources();
    }

    /** The view of the page's container, or null before it has one. */
    @Override
    public View getRootView() {
        for (TaroPageContainerImpl container : pageContext.pageContainers.values()) {
            View view = container.getView();
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    @Override
    public TaroBundleMeta getBundleMeta() {
        for (TaroPageContainerImpl container : pageContext.pageContainers.values()) {
            return container.getBundleMeta();
        }
        return null;
    }

    @Override
    public long getTraceId() {
        return pageContext.traceId;
    }

    @Override
    public void closePageContainer() {
        for (TaroPageContainerImpl container : pageContext.pageContainers.values()) {
            container.closePageContainer();
        }
    }
}
