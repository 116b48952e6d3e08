package com.weltetia.app.mall.taronativeImpl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.facebook.drawee.generic.RoundingParams;
import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.jd.taronative.api.interfaces.ITNImageLoader;
import com.jd.taronative.litho.beans.ImageAttrs;
import com.weltetia.common.utils.ShareUtil;

import app.taro.ImageLoaderUtil;
import appcontext.AppContextProvider;
import org.json.JSONException;
import org.json.JSONObject;
import uiutil.AsyncTaskRunner;
import uiutil.MainThreadExecutor;

/**
 * TN框架图片加载实现，支持二维码生成时显示图片
 */
public final class TNImageLoaderImpl implements ITNImageLoader {

    @Override
    public void loadImage(String url, RoundingParams roundingParams, ITNImageCallback callBack) {
        // Loads without ImageAttrs use size 0, so they share the cache key url + "0" with
        // getBitmapFromCache.
        loadImage(url, roundingParams, null, callBack);
    }

    @Override
    public void preloadImage(String url, ImageAttrs imageAttrs) {
        ImageLoaderUtil.prefetchImage(this, url, imageAttrs);
    }

    @Override
    public void loadImage(String url, RoundingParams roundingParams, final ImageAttrs imageAttrs, final ITNImageCallback callback){
        final String cacheKey = url + (imageAttrs != null ? (int) imageAttrs.size : 0);
        Bitmap bitmap = TNImageLoaderFactory.getBitmapFromMemory(cacheKey);
        // A cache hit calls back synchronously on the caller's thread; like the async path,
        // it skips a null callback.
        if(bitmap != null) {
            if(callback != null) {
                callback.onSuccess(new BitmapDrawable(AppContextProvider.getResources(), bitmap));
            }
            return;
        }
        AsyncTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                int widthOrHeight = imageAttrs != null ? (int) imageAttrs.size : 0;
                final Bitmap bitmap = createQrBitmap(widthOrHeight, url);
                // With a null callback the bitmap is rendered but neither cached nor delivered,
                // since both steps sit inside this check.
                if(callback != null) {
                    if(bitmap != null) {
                        // The cache is filled on the worker thread before posting, so a load with
                        // the same key can hit it before this callback has run.
                        TNImageLoaderFactory.putBitmapToMemory(cacheKey, bitmap);
                        final BitmapDrawable bitmapDrawable = new BitmapDrawable(AppContextProvider.getResources(), bitmap);
                        MainThreadExecutor.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(bitmapDrawable);
                            }
                        });
                    } else {
                        // A null bitmap, including one caused by an exception inside
                        // createQrBitmap, is reported as a JSON error carrying errorMsg and the
                        // url. A JSONException while building that error is ignored.
                        JSONObject error = new JSONObject();
                        try {
                            error.put("errorMsg", "资源不存在");
                            error.put("url", url);
                        }catch (JSONException e){
                        }
                       MainThreadExecutor.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(error);
                            }
                        });
                    }
                }
            }
        });

    }

    @Override
    public void loadImage(String url, ITNImageCallback callBack){
        loadImage(url, null, null, callBack);
    }

    @Override
    public Bitmap getBitmapFromCache(String url) {
        // Looks up by the url with the default size suffix 0, as used by loads without ImageAttrs.
        return TNImageLoaderFactory.getBitmapFromMemory(url + 0);
    }

    @Override
    public Bitmap getImageCacheWithOptions(final String url, BitmapFactory.Options options) {
        int widthOrHeight = 0;
        if(options != null) {
            // The size is outWidth if positive, else outHeight if positive, else 0. For example,
            // outWidth 0 and outHeight 200 give the key url + "200", the same key as a loadImage
            // with size 200.
            widthOrHeight = options.outWidth > 0 ? options.outWidth : options.outHeight > 0 ? options.outHeight : 0;
        }

        String key = url + widthOrHeight;
        Bitmap bitmapFromMemory = TNImageLoaderFactory.getBitmapFromMemory(key);
        if(bitmapFromMemory != null) {
            return bitmapFromMemory;
        }

        // On a miss the QR code is rendered synchronously on the calling thread, and it is cached
        // only when rendering succeeds.
        Bitmap bitmap = createQrBitmap(widthOrHeight, url);
        if(bitmap != null) {
            TNImageLoaderFactory.putBitmapToMemory(key, bitmap);
        }
        return bitmap;
    }

    public static Bitmap createQrBitmap(int widthOrHeight, String url) {
        try {
            String qrContent = url;
            if (qrContent.startsWith("QRCode://")) {
                String qrPrefix = "QRCode://";
                qrContent = qrContent.replace(qrPrefix, "");
            }

            // 生成二维码
            Bitmap bitmap;
            // A size of 0 or less uses the one-argument createQRCode with its default size.
            if (widthOrHeight > 0) {
                bitmap = ShareUtil.createQRCode(qrContent, widthOrHeight);
            } else {
                bitmap = ShareUtil.createQRCode(qrContent);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
