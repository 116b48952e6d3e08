/*
 * Image loader for the TaroNative engine that turns URLs into locally generated icon bitmaps
 * instead of fetching them, with an in-memory cache used only under the Chinese locale. Every
 * loadImage overload funnels into the two-argument form. That form checks the cache, then builds
 * the bitmap either on the calling thread or through ImageLoadTask on a background runner.
 * getBitmapFromCache and each store call share one locale rule, taken from the multi-language
 * manager and the engine controller's system language.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.generic.RoundingParams;
import com.jd.sdk.language.Language;
import com.jd.sdk.language.MultiLanguageManager;
import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.jd.taronative.api.interfaces.ITNImageLoader;
import com.jd.taronative.litho.beans.ImageAttrs;
import com.weltetia.common.unification.uniconfig.UnIconConfigHelper;

import org.json.JSONException;
import org.json.JSONObject;

import app.taro.ImageLoaderUtil;
import appcontext.AppContextProvider;
import uiutil.AsyncTaskRunner;

public final class TaroImageLoader2 implements ITNImageLoader {
    @Override
    public void preloadImage(String url, ImageAttrs imageAttrs) {
        ImageLoaderUtil.prefetchImage(this, url, imageAttrs);
    }

    @Override
    public void loadImage(String url, RoundingParams roundingParams, ImageAttrs imageAttrs, ITNImageCallback callback) {
        // Rounding parameters and image attributes are dropped, so the result depends only on the
        // URL.
        loadImage(url, callback);
    }

    @Override
    public void loadImage(String url, RoundingParams roundingParams, ITNImageCallback callback) {
        loadImage(url, callback);
    }

    @Override
    public void loadImage(String url, final ITNImageCallback callback) {
        TaroNative taroNative = TaroNative.INSTANCE;
        String systemLanguage = null;
        // The controller can be absent, which leaves systemLanguage null so that only the app's
        // current language decides cache use.
        if (taroNative.getController() != null) {
            systemLanguage = taroNative.getController().env.getSystemLanguage();
        }
        // This branch decides whether a cache miss reaches the callback on this thread or later on
        // the main thread.
        if (androidx.core.content.b_2.c("TaroNative", "openLegoAsync", "open", "1", "1")) {
            Bitmap bitmap = getBitmapFromCache(url);
            // A cache hit answers synchronously even on this path, before any background work is
            // scheduled.
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(AppContextProvider.getResources(), bitmap);
                if (callback != null) {
                    callback.onSuccess(drawable);
                }
                return;
            }
            AsyncTaskRunner.execute(new ImageLoadTask(url, callback, systemLanguage));
        } else {
            Bitmap bitmap = getBitmapFromCache(url);
            if (bitmap != null) {
                if (callback != null) {
                    // On a cache hit this branch prefers the controller context's resources, while
                    // a freshly built bitmap below uses application resources.
                    BitmapDrawable drawable = new BitmapDrawable(taroNative.getController() != null ? taroNative.getController().getContext().getResources() : AppContextProvider.getResources(), bitmap);
                    callback.onSuccess(drawable);
                }
                return;
            }

            // Here the bitmap is built on the calling thread, and the callback fires before this
            // method returns.
            bitmap = loadIconBitmap(url);
            if (callback != null) {
                if (bitmap != null) {
                    BitmapDrawable drawable = new BitmapDrawable(AppContextProvider.getResources(), bitmap);
                    callback.onSuccess(drawable);
                    if (MultiLanguageManager.getInstance().getCurrentLanguage() == Language.zh_rCN || TextUtils.equals(Language.zh_rCN.getAlias(), systemLanguage)) {
                        BitmapCache.putBitmapToMemory(url, bitmap);
                    }
                } else {
                    JSONObject errObj = new JSONObject();
                    try {
                        errObj.put("errorMsg", "资源不存在");
                        errObj.put("url", url);
                    } catch (JSONException e) {
                    }
                    callback.onFail(errObj);
                }
            }
        }
    }

    public static Bitmap loadIconBitmap(String url) {
        Uri uri = Uri.parse(url);
        String iconName = uri.getHost();
        String query = uri.getEncodedQuery();
        String text = null;
        if (!TextUtils.isEmpty(query) && query.startsWith("text=")) {
            // The text stays URL-encoded because it comes from the encoded query.
            text = query.substring(5);
        }
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(iconName)) {
            bitmap = UnIconConfigHelper.getTextBitmap(iconName, text);
        } else if (!TextUtils.isEmpty(iconName)) {
            bitmap = UnIconConfigHelper.getBitmap(iconName);
        }
        // Returns null when the URL has no host.
        return bitmap;
    }

    @Override
    public Bitmap getBitmapFromCache(String url) {
        String systemLanguage = null;
        TaroNative taroNative = TaroNative.INSTANCE;
        if (taroNative.getController() != null) {
            systemLanguage = taroNative.getController().env.getSystemLanguage();
        }
        // Outside the Chinese locale the cache is bypassed entirely, so every call misses.
        if (MultiLanguageManager.getInstance().getCurrentLanguage() == Language.zh_rCN || TextUtils.equals(Language.zh_rCN.getAlias(), systemLanguage)) {
            return BitmapCache.getBitmapFromMemory(url);
        }
        return null;
    }

    @Override
    public Bitmap getImageCacheWithOptions(String url, BitmapFactory.Options opt) {
        // Checks the cache first, then builds the icon and stores it under the same locale rule.
        // It returns null if neither step yields a bitmap.
        Bitmap bitmapFromCache = getBitmapFromCache(url);
        if (bitmapFromCache != null) {
            return bitmapFromCache;
        }
        Bitmap bitmap = loadIconBitmap(url);
        if (bitmap != null) {
            TaroNative taroNative = TaroNative.INSTANCE;
            String systemLanguage = null;
            if (taroNative.getController() != null) {
                systemLanguage = taroNative.getController().env.getSystemLanguage();
            }
            if (MultiLanguageManager.getInstance().getCurrentLanguage() == Language.zh_rCN || TextUtils.equals(Language.zh_rCN.getAlias(), systemLanguage)) {
                BitmapCache.putBitmapToMemory(url, bitmap);
            }
        }
        return bitmap;
    }
}
