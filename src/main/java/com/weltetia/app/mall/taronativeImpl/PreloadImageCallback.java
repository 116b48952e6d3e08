/*
 * Delivers the outcome of one URL's image preload to every request queued for that URL in
 * TNImageImpl.pendingRequests. notifySuccess and notifyFailure each remove the URL's list while
 * holding a lock on that shared map, so only the first notification for a URL finds the list, and
 * later ones return early. Drawables are built on the calling thread for each request; then a task
 * posted through MainThreadExecutor hands the drawables, or an error JSON, to the callbacks. GIF
 * results become animated drawables, and Bitmaps become nine-patch, plain or rounded bitmap
 * drawables. Any other result type becomes a load-failure error for every waiting request.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.image.EncodedImage;
import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.ITNImageCallback;

import appcontext.AppContextProvider;
import com.jd.libs.xwin.base.controller.WebViewTask;
import uiutil.MainThreadExecutor;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预加载回调实现
 */
public final class PreloadImageCallback implements TNImageImpl.IPreloadTNImageCallback {
    
    public final TNImageImpl imageImpl;
    public final String url;
    
    public PreloadImageCallback(TNImageImpl imageImpl, String url) {
        this.imageImpl = imageImpl;
        this.url = url;
    }
    
    public final void notifySuccess(Object result) {
        PendingImageList pendingList;
        // Removing the list inside the lock ties it to exactly one notification; a later or
        // concurrent call for the same URL gets null.
        synchronized (imageImpl.pendingRequests) {
            pendingList = imageImpl.pendingRequests.remove(url);
        }
        
        // No list, or an empty one, means no request is waiting, so nothing is built or posted.
        if (pendingList == null || pendingList.requests.isEmpty()) {
            return;
        }

        pendingList.requests.size();
        ArrayList<ImageRequest2> requests = pendingList.requests;

        // The GIF branch needs both a GIF URL and an EncodedImage; a GIF URL delivered as a Bitmap
        // goes to the Bitmap branch.
        if (TNImageImpl.isGifUrl(url) && result instanceof EncodedImage) {
            final EncodedImage encodedImage = (EncodedImage) result;

            final ArrayList<ImageRequest2> finalRequests = requests;
            for (int i = 0; i < finalRequests.size(); i++) {

                ImageRequest2 request = finalRequests.get(i);
                if (request == null) {
                    continue;
                }
                ITNImageCallback callback = request.callback;
                if (callback != null) {
                    // Each request gets its own animated drawable from the shared encoded image.
                    // When creation returns null, the request records an error JSON instead of a
                    // drawable.
                    Drawable animatedDrawable = TNImageImpl.createAnimatedDrawable(imageImpl,encodedImage, 0, callback);
                    if(animatedDrawable != null) {
                        request.drawable = animatedDrawable;
                    }else{
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("errorMsg", "gif 图加载失败");
                            jsonObject.put("url", url);
                        } catch (JSONException e) {
                        }
                        request.resultJson = jsonObject;
                    }
                }
            }

            MainThreadExecutor.post(new androidx.room.u_2(finalRequests, 3));

            // The encoded image is closed only after every request's drawable has been created
            // from it.
            TNImageImpl.closeImage(encodedImage);
        } else if (result instanceof Bitmap) {
            final Bitmap bitmap = (Bitmap) result;

            final ArrayList<ImageRequest2> finalRequests = requests;


            for (int i = 0; i < finalRequests.size(); i++) {
                ImageRequest2 request = finalRequests.get(i);
                // Requests without a callback get no drawable.
                ITNImageCallback callback = request.callback;
                if (callback == null) {
                    continue;
                }

                Drawable drawable;
                RoundingParams roundingParams = request.roundingParams;
                // 九宫格图
                if(url.endsWith(".png")){
                    // Only .png URLs are checked for a nine-patch chunk. A valid chunk yields a
                    // NinePatchDrawable that ignores roundingParams; other pngs get a
                    // BitmapDrawable, rounded when the request has roundingParams.
                    byte[] chunk = bitmap.getNinePatchChunk();
                    if (chunk != null && android.graphics.NinePatch.isNinePatchChunk(chunk)) {
                        NinePatch ninePatch = new NinePatch(bitmap, chunk, null);
                        drawable = new NinePatchDrawable(TaroNative.INSTANCE.getController().getContext().getResources(), ninePatch);
                    } else {
                        // png 普通图
                        drawable = new BitmapDrawable(TaroNative.INSTANCE.getController().getContext().getResources(), bitmap);
                        if (roundingParams != null) {
                            drawable = TNImageLoaderFactory.toRoundedDrawable((BitmapDrawable) drawable, roundingParams);
                        }
                    }
                }else{
                    // Non-png bitmaps take resources from AppContextProvider, while png drawables
                    // use the TaroNative controller's context.
                    drawable = new BitmapDrawable(AppContextProvider.getResources(), bitmap);
                    if (roundingParams != null) {
                        drawable = TNImageLoaderFactory.toRoundedDrawable((BitmapDrawable) drawable, roundingParams);
                    }
                }

                request.drawable = drawable;
            }


            MainThreadExecutor.post(new androidx.activity.n_2(finalRequests, 6));

        } else {
            // Reached for any other result type, such as an EncodedImage for a non-GIF URL, which
            // fails every waiting request.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("errorMsg", "图片加载失败");
                jsonObject.put("url", url);
            } catch (JSONException e) {
            }

            MainThreadExecutor.post(new WebViewTask(2, requests, jsonObject));
        }
    }
    
    /**
     * Claims the URL's list the same way notifySuccess does.
     */
    public final void notifyFailure() {
        PendingImageList pendingList;
        synchronized (imageImpl.pendingRequests) {
            pendingList = imageImpl.pendingRequests.remove(url);
        }
        
        if (pendingList == null || pendingList.requests.isEmpty()) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorMsg", "图片加载失败");
            jsonObject.put("url", url);
        } catch (JSONException e) {
        }

        // TaskRunnable2 tag 0 calls onFail with this one JSON object for each request that has a
        // callback, on the main thread.
        MainThreadExecutor.post(new TaskRunnable2(0, pendingList.requests, jsonObject));
    }
    
}
