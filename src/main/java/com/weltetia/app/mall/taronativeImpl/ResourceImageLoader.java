/*
 * Loads images from drawable resources named by a URL, finding the resource id by reflection on a
 * package's generated drawable class and reporting through the callback. The host is taken as a
 * package name when it has at least three dot-separated parts, and otherwise as the resource name
 * itself; with no package, the app's own package is used. Every failure path calls onFail with a
 * JSON object holding errorMsg and url, while success may wrap bitmap drawables in rounded ones.
 * The cache and preload methods pass straight to ImageLoaderUtil with this loader.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.res.ResourcesCompat;

import com.facebook.drawee.drawable.RoundedBitmapDrawable;
import com.facebook.drawee.generic.RoundingParams;
import com.jd.lib.ttt.page.utils.BabelStartupTasks;
import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.jd.taronative.api.interfaces.ITNImageLoader;
import com.jd.taronative.litho.beans.ImageAttrs;
import com.weltetia.jdsdk.JdSdk;

import org.json.JSONException;
import org.json.JSONObject;

import app.taro.ImageLoaderUtil;

/**
 * Desc:加载 drawable文件夹下的资源图片
 */

public final class ResourceImageLoader implements ITNImageLoader {

    @Override
    public void loadImage(final String url, ITNImageCallback imageCallback) {
        // Delegates with null rounding params, so the drawable is returned unrounded.
        loadImage(url, null, imageCallback);
    }

    @Override
    public void loadImage(final String url, RoundingParams roundingParams, ImageAttrs imageAttrs, ITNImageCallback imageCallback) {
        // The image attributes are not used; only the rounding params are passed on.
        loadImage(url, roundingParams, imageCallback);
    }

    @Override
    public void loadImage(final String url, RoundingParams roundingParams, ITNImageCallback imageCallback) {
        // An empty or null URL fails at once and reports an empty url in the result JSON.
        if (TextUtils.isEmpty(url)) {
            if (imageCallback != null) {
                JSONObject resultJson = new JSONObject();
                try {
                    resultJson.put("errorMsg", "图片链接为空");
                    resultJson.put("url", "");
                } catch (JSONException e) {

                }
                imageCallback.onFail(resultJson);
            }
            return;
        }
        Uri uri = Uri.parse(url);
        String packageName = uri.getHost();
        String drawableName = uri.getLastPathSegment();
        if (!TextUtils.isEmpty(packageName)) {
            String[] packageNames = packageName.split("\\.");
            // host 不是包名时，host 即为资源名
            if (packageNames.length < 3) {
                drawableName = packageName;
                packageName = null;
            }
        }
        if (TextUtils.isEmpty(drawableName)){
            if (imageCallback != null) {
                JSONObject resultJson = new JSONObject();
                try {
                    resultJson.put("errorMsg", "资源不存在");
                    resultJson.put("url", url);
                } catch (JSONException e) {

                }
                imageCallback.onFail(resultJson);
            }
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            // Falls back to the running application's package, so short URLs resolve against its
            // own resources.
            packageName = JdSdk.getInstance().getApplication().getPackageName();
        }
        if (TextUtils.isEmpty(packageName)) {
            if (imageCallback != null) {
                JSONObject resultJson = new JSONObject();
                try {
                    resultJson.put("errorMsg", "资源不存在");
                    resultJson.put("url", url);
                } catch (JSONException e) {

                }
                imageCallback.onFail(resultJson);
            }
            return;
        }

        // The value -1 marks a lookup that did not succeed; any exception below, such as a missing
        // class or field, leaves it unchanged.
        int imageResId = -1;
        try {
            // The $ form is the binary name of the nested drawable class inside the package's
            // generated R class.
            String className=BabelStartupTasks.concat(packageName,".R$drawable");
            // Drawable ids are static int fields, so the field is read with a null instance.
            Object aClass =  JdSdk.getInstance().getApplication().getClassLoader().loadClass(className).getField(drawableName).getInt(null);
            imageResId =  (int) aClass;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (imageResId == -1) {
            if (imageCallback != null) {
                JSONObject resultJson = new JSONObject();
                try {
                    resultJson.put("errorMsg", "资源不存在");
                    resultJson.put("url", url);
                } catch (JSONException e) {

                }
                imageCallback.onFail(resultJson);
            }
            return;
        }
        // The drawable is loaded from the application's resources with a null theme.
        Drawable drawable = ResourcesCompat.getDrawable(JdSdk.getInstance().getApplication().getResources(), imageResId, null);
        if (drawable == null){
            if (imageCallback != null) {
                JSONObject resultJson = new JSONObject();
                try {
                    resultJson.put("errorMsg", "资源不存在");
                    resultJson.put("url", url);
                } catch (JSONException e) {

                }
                imageCallback.onFail(resultJson);
            }
            return;
        }
        // Only bitmap drawables are rounded here; others, such as vector drawables, are returned
        // as they are even when rounding params are given.
        if (drawable instanceof BitmapDrawable && roundingParams != null) {
            RoundedBitmapDrawable tnDrawable = TNImageLoaderFactory.toRoundedDrawable((BitmapDrawable) drawable, roundingParams);
            if (imageCallback != null) {
                imageCallback.onSuccess(tnDrawable);
            }
        } else {
            if (imageCallback != null) {
                imageCallback.onSuccess(drawable);
            }
        }
    }

    @Override
    public Bitmap getBitmapFromCache(String imgUrl) {
        return ImageLoaderUtil.decodeImage(this, imgUrl);
    }

    @Override
    public void preloadImage(String imgUrl, ImageAttrs imageAttrs) {
        ImageLoaderUtil.prefetchImage(this, imgUrl, imageAttrs);
    }

    @Override
    public Bitmap getImageCacheWithOptions(String imgUrl, BitmapFactory.Options options) {
        return ImageLoaderUtil.decodeImageWithOptions(this, imgUrl, options);
    }
}
