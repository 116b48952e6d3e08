/*
 * Static helpers used around a proxy web view. They adjust its settings, pick a base context, show
 * a dialog offering to open a URL in the system browser, and fan scroll and touch events out to
 * listener lists. They also report errors and set a per-process WebView data directory suffix. The
 * class keeps no fields; besides their arguments the methods use singletons such as JDWebSdk,
 * DataReporter and ProcessUtil.
 */
package web.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.collection.h;

import com.jd.libs.xwin.JDWebSdk;
import com.jd.libs.xwin.Log;
import com.jd.libs.xwin.R;
import com.jd.libs.xwin.interfaces.IProxyWeb;
import com.jd.libs.xwin.interfaces.IWebDialogCreator;
import com.jd.libs.xwin.interfaces.WebViewScrollListener;
import com.weltetia.common.utils.ProcessUtil;
import com.weltetia.web.sdk.webkit.WebView;

import report.DataReporter;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public final class WebViewUtils {

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void removeUnsafeJavascriptInterfaces(IProxyWeb web) {
        // The three names are removed through the interface first. If that throws, the same method
        // is looked up by reflection on the runtime class and invoked, and any failure there is
        // ignored.
        try {
            web.removeJavascriptInterface("searchBoxJavaBridge_");
            web.removeJavascriptInterface("accessibility");
            web.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable th) {
            try {
                Method method = web.getClass().getMethod("removeJavascriptInterface", String.class);
                if (method != null) {
                    method.invoke(web, "searchBoxJavaBridge_");
                    method.invoke(web, "accessibility");
                    method.invoke(web, "accessibilityTraversal");
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Turns on DOM storage, database and app cache, and points both the database and app cache
     * paths at one xwinWebCache folder under the app's files directory. Nothing is set when
     * getWebSettings returns null. A failure while building the path is printed and leaves the
     * three flags enabled.
     */
    public static void configureWebStorage(IProxyWeb web, Context context) {
        if (web.getWebSettings() != null) {
            web.getWebSettings().setDomStorageEnabled(true);
            web.getWebSettings().setDatabaseEnabled(true);
            web.getWebSettings().setAppCacheEnabled(true);
            try {
                String absolutePath = context.getFilesDir().getAbsolutePath() + "/xwinWebCache";
                web.getWebSettings().setDatabasePath(absolutePath);
                web.getWebSettings().setAppCachePath(absolutePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An Activity is returned as is, a MutableContextWrapper yields its base context one level
     * down, and any other context comes back unchanged.
     */
    public static Context unwrapContext(Context context) {
        if (context instanceof Activity) {
            return context;
        }
        if (context instanceof MutableContextWrapper) {
            return ((MutableContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /**
     * Any previous dialog that is still showing is dismissed first, then a new one is built
     * through the SDK's dialog creator. Null is returned when no creator is registered.
     */
    public static Dialog showOpenInBrowserDialog(Dialog dialog, Context context, String url) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        IWebDialogCreator webDialogCreator = JDWebSdk.getInstance().getWebDialogCreator();
        if (webDialogCreator == null) {
            return null;
        }
        Dialog newDialog = webDialogCreator.getDialog(
                context,
                context.getString(R.string.JoyHybrid_Open_WillOpenInBrowser),
                context.getString(R.string.JoyHybrid_Open_Agree),
                context.getString(R.string.JoyHybrid_Open_Cancle),
                new BrowserOpenListener(url),
                new CouponCenterDismissListener(),
                null);
        // The dialog is shown only for an Activity context that is not finishing; in other cases
        // it is returned without being shown.
        if (newDialog != null && (context instanceof Activity) && !((Activity) context).isFinishing()) {
            newDialog.show();
        }
        return newDialog;
    }

    public static void dispatchScrollChanged(ArrayList<WebViewScrollListener> list, int l, int t, int oldl, int oldt) {
        if (list == null || list.size() <= 0) {
            return;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ((WebViewScrollListener) it.next()).onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Listeners are asked in list order, and the first one that returns true consumes the event.
     * Later listeners are then not called. Null entries are skipped, and false means no listener
     * handled the event or the list was null or empty.
     */
    public static boolean dispatchTouch(ArrayList<View.OnTouchListener> list, View view, MotionEvent motionEvent) {
        if (list != null && !list.isEmpty()) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                View.OnTouchListener onTouchListener = (View.OnTouchListener) it.next();
                if (onTouchListener != null && onTouchListener.onTouch(view, motionEvent)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void reportError(String function, String url, String errMsg, String exception, String pageId) {
        // 上报错误
        HashMap params = h.d("errCode", "956", "errType", "2");
        // The caller's five values are added to the map returned by h.d; HashMap accepts null
        // arguments as null values.
        params.put("function", function);
        params.put("url", url);
        params.put("errMsg", errMsg);
        params.put("exception", exception);
        params.put("pageId", pageId);
        // Seconds with six decimals, so 1234567 ms gives "1234.567000".
        params.put("occurTime", String.format(Locale.US, "%.6f", System.currentTimeMillis() / 1000.0));

        DataReporter.INSTANCE.reportData(params);
    }

    /**
     * 设置DirSuffix
     */
    public static void initWebViewDirSuffix(Application application) {
        // The suffix is set only on Android P and later and only in processes other than the main
        // one, so the main process keeps the default data directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (com.jd.libs.xwin.Log.D) {
                com.jd.libs.xwin.Log.d("Init", "setDirSuffixByProcess");
            }

            if (!ProcessUtil.isMainProcess()) {
                try {
                    // The suffix is derived from the process name by removing the package name,
                    // every colon and every file separator. For example, package com.example.app
                    // and process com.example.app:web give "web". replaceAll treats the package
                    // name as a regex, so its dots match any character.
                    String processName = ProcessUtil.getProcessName(application);
                    String packageName = (application != null) ? application.getPackageName() : "";
                    if (processName != null) {
                        if (!TextUtils.isEmpty(packageName) && processName.contains(packageName)) {
                            processName = processName.replaceAll(packageName, "");
                        }
                        if (processName.contains(":")) {
                            processName = processName.replaceAll(":", "");
                        }
                        int indexOf = processName.indexOf(File.separatorChar);
                        if (indexOf >= 0) {
                            processName = processName.replaceAll(String.valueOf(File.separatorChar), "");
                        }
                    }
                    // A null process name sets no suffix, and any exception here is logged, not
                    // thrown.
                    if (processName != null) {
                        WebView.setDataDirectorySuffix(processName);
                    }
                } catch (Throwable th) {
                    com.jd.libs.xwin.Log.e("WebViewHelper", th);
                }
            }
        }
    }
}
