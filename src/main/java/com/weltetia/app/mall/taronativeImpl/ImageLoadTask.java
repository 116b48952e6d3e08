/*
 * Background job that builds an icon bitmap from a URL and hands the result to the callback on the
 * main thread. It also caches a successful bitmap in memory when the Chinese locale check passes.
 * It is the worker half of the asynchronous path in TaroImageLoader2.loadImage, which has already
 * missed the cache before it schedules this task.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.jd.sdk.language.Language;
import com.jd.sdk.language.MultiLanguageManager;
import com.jd.taronative.api.interfaces.ITNImageCallback;

import org.json.JSONException;
import org.json.JSONObject;

import appcontext.AppContextProvider;
import uiutil.MainThreadExecutor;

public final class ImageLoadTask implements Runnable {
    public final String url;
    public final ITNImageCallback callback;
    public final String systemLanguage;

    public ImageLoadTask(String url, final ITNImageCallback callback, final String systemLanguage) {
        this.url = url;
        this.callback = callback;
        this.systemLanguage = systemLanguage;
    }

    @Override
    public void run() {
        Bitmap bitmap;
        bitmap = TaroImageLoader2.loadIconBitmap(url);
        // With no callback, the bitmap is still built but is neither reported nor cached.
        if (callback != null) {
            if (bitmap != null) {
                final BitmapDrawable drawable = new BitmapDrawable(AppContextProvider.getResources(), bitmap);
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(drawable);
                    }
                });
                // Caching uses the same locale rule as TaroImageLoader2.getBitmapFromCache, so
                // nothing is stored that could never be read back.
                if (MultiLanguageManager.getInstance().getCurrentLanguage() == Language.zh_rCN || TextUtils.equals(Language.zh_rCN.getAlias(), systemLanguage)) {
                    BitmapCache.putBitmapToMemory(url, bitmap);
                }
            } else {
                // The failure payload holds a fixed message plus the URL. A JSONException from put
                // is ignored, so the object may be only partly filled.
                final JSONObject errObj = new JSONObject();
                try {
                    errObj.put("errorMsg", "资源不存在");
                    errObj.put("url", url);
                } catch (JSONException e) {
                }
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFail(errObj);
                    }
                });
            }
        }
    }
}
