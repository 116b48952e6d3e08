/*
 * Handles the result of a bitmap request and turns it into a drawable for a Taro Native image
 * callback, with every delivery posted to the main thread. On success the bitmap is cached by URL
 * and wrapped, and it is rounded when the display options carry rounding parameters. On an AVIF
 * decode failure it starts a new request for the URL without that suffix, with a fresh instance of
 * itself as listener. Other failures are reported as a JSON error object.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.drawee.drawable.RoundedBitmapDrawable;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.decoder.DecodeException;
import com.jd.mobile.image.ImageRequestListener;
import com.jd.mobile.image.JDImageLoader;
import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.bundle.taromodule.module.CallbackTask;
import com.weltetia.app.util.image.JDDisplayImageOptions;

import appcontext.AppContextProvider;
import drawabletasks.BitmapDrawableCallbackTask;
import drawabletasks.RoundedDrawableCallbackTask;
import uiutil.MainThreadExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public final class BitmapLoadCallback implements ImageRequestListener {
    public final ITNImageCallback callback;
    public final JDDisplayImageOptions displayOptions;
    public final TNImageImpl imageImpl;
    public final String url;

    public BitmapLoadCallback(TNImageImpl imageImpl, String url, JDDisplayImageOptions displayOptions, ITNImageCallback callback) {
        this.imageImpl = imageImpl;
        this.url = url;
        this.displayOptions = displayOptions;
        this.callback = callback;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFailure(Throwable error) {
        JDDisplayImageOptions displayOptions = this.displayOptions;
        // The retry flag lives on the shared options object, so setting it before the second
        // request makes a failure of that request skip this branch and report the error.
        boolean inShowRetry = displayOptions.isInShowRetry();
        final ITNImageCallback callback = this.callback;
        final String url = this.url;
        if (!inShowRetry && !TextUtils.isEmpty(url) && url.endsWith(".avif") && (error instanceof DecodeException)) {
            // AVIF decoding failed: retry once with the ".avif" suffix removed
            String fallbackUrl = url.substring(0, url.lastIndexOf(".avif"));
            // For "img/a.jpg.avif" the fallback is "img/a.jpg"; endsWith has already ensured that
            // the last ".avif" sits at the very end.
            displayOptions.setInShowRetry(true);
            final TNImageImpl imageImpl = this.imageImpl;
            // The same options object, image implementation and callback are passed on, so the
            // outcome of the retry reaches the original caller.
            BitmapLoadCallback retryCallback = new BitmapLoadCallback(imageImpl, fallbackUrl, displayOptions, callback);
            // "1": caller thread, "2": the image loader's executor, otherwise the UI thread
            String threadType = JDMobileConfig.getInstance().getConfig("TaroNative", "imageLoader", "callerThreadTypeForAndroid", "1");
            // With no configured value the default "1" applies.
            JDImageLoader.getBitmap(fallbackUrl, displayOptions, retryCallback, threadType.equals("1") ? CallerThreadExecutor.getInstance() : threadType.equals("2") ? imageImpl.loaderExecutor : UiThreadImmediateExecutorService.getInstance());
            return;
        }
        if (callback != null) {
            // The error object holds the throwable's toString, or a fixed default message when it
            // is null, plus the URL that actually failed, which after a retry is the stripped one.
            JSONObject errorInfo = new JSONObject();
            try {
                errorInfo.put("errorMsg", error == null ? "图片加载失败" : error.toString());
                errorInfo.put("url", url);
            } catch (JSONException ignored) {
            }
            // A JSONException only leaves a key unset; the object is still posted.
            MainThreadExecutor.post(new CallbackTask(1, callback, errorInfo));
        }
    }

    @Override
    public void onSuccess(Object result) {
        Bitmap bitmap = (Bitmap) result;
        // The bitmap is cached under this instance's URL, which for a retry listener is the
        // fallback URL and not the one first requested.
        TNImageLoaderFactory.putBitmapToMemory(this.url, bitmap);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(AppContextProvider.getResources(), bitmap);
        JDDisplayImageOptions displayOptions = this.displayOptions;
        RoundingParams roundingParams = displayOptions.getRoundingParams();
        final ITNImageCallback callback = this.callback;
        // Rounding wraps the same bitmap drawable; without a callback the rounded drawable is
        // built and then dropped.
        if (roundingParams != null) {
            RoundedBitmapDrawable roundedDrawable = TNImageLoaderFactory.toRoundedDrawable(bitmapDrawable, displayOptions.getRoundingParams());
            if (callback != null) {
                MainThreadExecutor.post(new RoundedDrawableCallbackTask(4, callback, roundedDrawable));
                return;
            }
            return;
        }
        if (callback != null) {
            MainThreadExecutor.post(new BitmapDrawableCallbackTask(2, callback, bitmapDrawable));
        }
    }
}
