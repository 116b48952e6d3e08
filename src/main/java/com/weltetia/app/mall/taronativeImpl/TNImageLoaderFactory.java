/*
 * Picks an image loader for a URL by its scheme and keeps one process-wide bitmap memory cache
 * that all instances share. The first factory constructed sizes that cache as a fraction of the
 * maximum heap, read from remote config. The static get and put helpers use the cache only while a
 * config switch is "1". The factory also cancels pending image display on a view and converts
 * bitmap drawables into rounded ones.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.drawee.drawable.RoundedBitmapDrawable;
import com.facebook.drawee.generic.RoundingParams;
import com.jd.mobile.image.JDFrescoEngine;
import com.jd.taronative.api.interfaces.ITNImageLoader;
import com.jd.taronative.api.interfaces.ITNImageLoaderFactory;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;

import java.util.HashMap;

public final class TNImageLoaderFactory implements ITNImageLoaderFactory {
    /**
     * Keys are exact scheme strings; the http, https and file schemes share one TNImageImpl
     * instance.
     */
    public final HashMap<String, ITNImageLoader> loaders = new HashMap<>();
    public final TNImageImpl tnimageloader = new TNImageImpl();
    /**
     * The cache is static and created only once, so a factory must be constructed before the
     * static memory helpers run.
     */
    public static BitmapLruCache cache;

    public TNImageLoaderFactory() {
        loaders.put("lego", new TaroImageLoader2());
        loaders.put("http", tnimageloader);
        loaders.put("https", tnimageloader);
        loaders.put("file", tnimageloader);
        loaders.put("app",new ResourceImageLoader());
        loaders.put("QRCode",new TNImageLoaderImpl());
        if (cache == null) {
            // The heap limit is in kilobytes, matching the kilobyte entry sizes from
            // BitmapLruCache.
            float maxMem = Runtime.getRuntime().maxMemory() / 1024f; // in KB
            String strValue = JDMobileConfig.getInstance().getConfig("TaroNative", "imageLoader", "newMemCache", "0.05");
            float level = 0.05f;
            try {
                // A value that does not parse is reported, and the default fraction of 0.05 is
                // kept.
                level = Float.parseFloat(strValue);
            } catch (Throwable e) {
                JdCrashReport.postCaughtException(e, "TNImageCacheConfig");
            }
            // For a 256 MB heap, 262,144 KB times 0.05 is 13,107.2, which is truncated to 13,107
            // KB.
            int cacheSize = (int) (maxMem * level);
            cache = new BitmapLruCache(cacheSize);
        }
    }

    // 自己缓存
    public static Bitmap getBitmapFromMemory(String key) {
        String isSwitcher = JDMobileConfig.getInstance().getConfig("TaroNative", "imageLoader", "memcache", "1");
        // Any value other than exactly "1" turns the memory cache off; the default is on.
        if (!"1".equals(isSwitcher)) {
            return null;
        }
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Bitmap bitmap = cache.get(key);
        // A recycled bitmap is treated as a miss, though its entry stays in the cache.
        if (bitmap != null && !bitmap.isRecycled()) {
            cache.size();
            return bitmap;
        }
        return null;
    }

    public static void putBitmapToMemory(String key, Bitmap bitmap) {
        String isSwitcher = JDMobileConfig.getInstance().getConfig("TaroNative", "imageLoader", "memcache", "1");
        if (!"1".equals(isSwitcher)) {
            return;
        }
        // Empty keys and null or recycled bitmaps are ignored.
        if (TextUtils.isEmpty(key) || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        cache.size();
        cache.put(key, bitmap);
    }

    @Override
    public void cancelDisplayTask(View view) {
        if (view != null) {
            JDFrescoEngine.cancelDisplayImage(view);
        }
    }

    @Override
    public ITNImageLoader getImageLoader(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!TextUtils.isEmpty(scheme)) {
            ITNImageLoader iTNImageLoader = loaders.get(scheme);
            if (iTNImageLoader != null) {
                return iTNImageLoader;
            }
        }
        // URLs with no scheme or an unmapped one, such as ftp or an uppercase HTTP, fall back to
        // TNImageImpl.
        return tnimageloader;
    }

    /**
     * Copies the circle, corner radii, border, padding, scaling and bitmap filtering settings from
     * the rounding params onto a rounded drawable that uses the same bitmap and paint.
     */
    public static RoundedBitmapDrawable toRoundedDrawable(@NonNull BitmapDrawable drawable, @NonNull RoundingParams roundingParams) {
        Paint paint = drawable.getPaint();
        RoundedBitmapDrawable roundedDrawable = new RoundedBitmapDrawable(appcontext.AppContextProvider.getResources(), drawable.getBitmap(), paint);
        roundedDrawable.setCircle(roundingParams.getRoundAsCircle());
        roundedDrawable.setRadii(roundingParams.getCornersRadii());
        roundedDrawable.setBorder(roundingParams.getBorderColor(), roundingParams.getBorderWidth());
        roundedDrawable.setPadding(roundingParams.getPadding());
        roundedDrawable.setScaleDownInsideBorders(roundingParams.getScaleDownInsideBorders());
        roundedDrawable.setPaintFilterBitmap(roundingParams.getPaintFilterBitmap());
        return roundedDrawable;
    }
}
