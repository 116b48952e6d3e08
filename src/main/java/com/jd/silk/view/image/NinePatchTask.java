/*
 * Builds a NinePatchDrawable from a bitmap away from the view's thread and posts one of two
 * runnables, built from the callback, back to the view. The request attributes and sampleMode go
 * to NinePatchFactory unchanged. The task keeps no state beyond its constructor arguments.
 */
package com.jd.silk.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.NinePatchDrawable;

import app.image2.ImageAttributes;
import uiutil.NinePatchFactory;

/**
 * nine patch drawable 转换异步任务
 */
public final class NinePatchTask implements Runnable {
    public final Bitmap bitmap;
    public final Context context;
    public final ImageAttributes request;
    public final int sampleMode;
    public final TNImage.CreateNinePatchDrawableCallback callback;
    public final TNImage view;

    public NinePatchTask(
            TNImage view,
            Bitmap bitmap,
            Context context,
            ImageAttributes request,
            int sampleMode,
            TNImage.CreateNinePatchDrawableCallback callback) {
        this.view = view;
        this.bitmap = bitmap;
        this.context = context;
        this.request = request;
        this.sampleMode = sampleMode;
        this.callback = callback;
    }


    /**
     * An exception from the factory is treated like a null result; both reach
     * callback.onFail.
     */
    @Override
    public void run() {
        NinePatchDrawable drawable;
        try {
            drawable = NinePatchFactory.createNinePatch(bitmap,
                    context, request, sampleMode);
        } catch (Exception ignore) {
            // 转换失败时按失败回调
            drawable = null;
        }

        // A non-null drawable goes out in an ActivityKeys runnable together with the callback;
        // otherwise an InteractionModule runnable carries only the callback.
        final NinePatchDrawable finalDrawable = drawable;
        // An exception from posting is swallowed, so in that case neither runnable is queued.
        try {
            // 切回 View 所在线程回调结果
            if (finalDrawable != null) {
                view.post(new ActivityKeys(callback, drawable));
            } else {
                view.post(new InteractionModule(callback));
            }
        } catch (Exception ex) {
        }
    }
}
