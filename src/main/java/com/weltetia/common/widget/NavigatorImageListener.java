/*
 * One target field serves three unrelated interfaces. The image-loading callbacks update a
 * NavigatorHolder's icon views, onAspect forwards trace events to a weakly held TraceHelper, and
 * call checks a FuncN argument count. Each method casts target to the type it needs, so an
 * instance only works for the interface that matches how it was built.
 */
package com.weltetia.common.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.facebook.drawee.view.DraweeView;
import com.branorio.trace.TraceHelper;
import com.branorio.trace.event.EventAspect;
import com.branorio.trace.event.IEvent;
import com.weltetia.app.util.image.assist.JDFailReason;
import com.weltetia.app.util.image.listener.JDImageLoadingListener;

import java.lang.ref.WeakReference;

import rx.functions.Func8;
import rx.functions.FuncN;

// Shared callback: target is a NavigatorHolder, a WeakReference to a TraceHelper or a Func8, depending on the use.
public final class NavigatorImageListener implements JDImageLoadingListener, EventAspect, FuncN {

    public final Object target;

    /**
     * Chosen when the argument's static type is TraceHelper. The weak reference lets the helper be
     * collected while this listener still exists.
     */
    public NavigatorImageListener(TraceHelper helper) {
        this.target = new WeakReference<>(helper);
    }

    public NavigatorImageListener(Object target) {
        this.target = target;
    }

    @Override
    public Object call(Object... args) {
        // Any count other than eight throws. With eight arguments the result is always null.
        if (args.length != 8) {
            throw new RuntimeException("Func8 expecting 8 arguments.");
        }
        ((Func8) target).getClass();
        return null;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, JDFailReason failReason) {
        ((NavigatorHolder) target).onIconLoadFailed();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The new icon becomes fully opaque, and the previous icon is cleared, made transparent
        // and hidden, so only the fresh image shows.
        NavigatorHolder holder = (NavigatorHolder) target;
        View placeholderView = holder.placeholderView;
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
        holder.iconView.setAlpha(1f);
        DraweeView previousIconView = holder.previousIconView;
        if (previousIconView != null) {
            previousIconView.setImageDrawable(null);
            holder.previousIconView.setAlpha(0);
            holder.previousIconView.setVisibility(View.GONE);
        }
    }

    /**
     * Cancellation is treated the same as failure.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        ((NavigatorHolder) target).onIconLoadFailed();
    }

    @Override
    public void onAspect(IEvent event) {
        TraceHelper helper = ((WeakReference<TraceHelper>)target).get();
        // Once the helper has been collected, the event is dropped.
        if(helper != null) {
            helper.onEventCreate(event);
        }
    }
}
