/*
 * Keeps a static list of pre-built XWebView instances so a page can start from a view that is
 * already warmed up. prepareXWebView acts at most once, building one view on the main thread
 * inside a MutableContextWrapper. acquireXWebViewInternal takes the head of the list and rebinds
 * its wrapper to the caller's context, or creates a fresh view when no usable cached view exists.
 */
package com.jd.libs.xwin.widget;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import com.jd.libs.xwin.JDWebSdk;
import com.jd.libs.xwin.Log;

import switches.AppSwitches;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 缓存管理
 */
@Keep
@SuppressWarnings("all")
public class XWebViewPool {
    /**
     * The head of this list is what acquire hands out. It is removed only on the successful reuse
     * path.
     */
    private static final List<XWebView> wvXCaches = new LinkedList<>();
    /**
     * Flipped by the first prepareXWebView call even when no WebOption exists and nothing gets
     * cached, so hasPreloadWeb reports that an attempt was made.
     */
    private static final AtomicBoolean preCreateXWebView = new AtomicBoolean(false);
    private static final String TAG = "XWebViewPool";

    /**
     * 创建XWebView并加入缓存池
     */
    public static void cacheNewXWebView(Context context, long startTime) {
        addXWebViewToCache(context, startTime);
    }

    /**
     * 从缓存池获取XWebView，缓存不可用时新建
     */
    public static XWebView acquireXWebViewInternal(Context context) {
        // With the switch on (default true), the pool is used only while the SDK type is "dong",
        // which addXWebViewToCache sets. Otherwise every call gets a new view.
        if (AppSwitches.INSTANCE.getBoolean("webViewPoolOptimized", true) && !Objects.equals(JDWebSdk.GLOBAL_WEBVIEW_SDK_TYPE, "dong")) {
            if (Log.D) {
                Log.d(TAG, "命中了WebView降级，不判断是否使用缓存池");
            }
            return new XWebView(context);
        }

        XWebView wv;
        if (!wvXCaches.isEmpty()) {
            wv = wvXCaches.get(0);

            // A null head, a head whose context is not a MutableContextWrapper, or a null caller
            // context yields a new view, and the head stays in the list.
            if (wv == null || !(wv.getContext() instanceof MutableContextWrapper) || context == null) {
                if (Log.D) {
                    Log.d(TAG, "缓存池不为空，但是发生异常, 重新 new XWebView 实例");
                }

                wv = new XWebView(context);
            } else {
                ((MutableContextWrapper) wv.getContext()).setBaseContext(context);
                wv.setMContext(context);

                if (Log.D) {
                    Log.d(TAG, "缓存池取XWebView");
                }
                wvXCaches.remove(wv);
            }
        } else {
            if (Log.D) {
                Log.d(TAG, "缓存池无XWebView实例，new XWebView实例");
            }
            wv = new XWebView(context);
        }
        return wv;
    }

    public static boolean hasPreloadWeb() {
        return preCreateXWebView.get();
    }

    /**
     * 加到缓存池
     */
    private static void addXWebViewToCache(Context context, long start) {
        // Setting the type here is what keeps acquireXWebViewInternal on its pool path afterwards.
        JDWebSdk.GLOBAL_WEBVIEW_SDK_TYPE = "dong";
        // The MutableContextWrapper is what acquire checks for before it reuses the view and swaps
        // in the caller's context.
        XWebView wv = new XWebView(new MutableContextWrapper(context));
        wvXCaches.add(wv);
        wv.useCacheWebView();

        if (Log.D) {
            Log.d(TAG, "预热WebView加入缓存池 耗时: " + (System.currentTimeMillis() - start));
        }
    }

    /**
     * 预先加载WebView
     */
    public static void prepareXWebView(Context mContext) {
        if (preCreateXWebView.compareAndSet(false, true)) {
            if (!(JDWebSdk.getInstance().getWebOption() == null)) {
                final Context context = mContext;
                final long start = System.currentTimeMillis();
                final Runnable task = () -> addXWebViewToCache(context, start);
                // 是否在主线程中加入这个任务
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    task.run();
                } else {
                    final Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(task);
                }
            }
        }
    }

}
