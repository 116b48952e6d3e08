/*
 * Watches the system WebView renderer for hangs and recoveries (API 29 and up), logging each event
 * and reporting it via WebViewUtils.reportError tagged with the url and pageId its owner last set.
 * On a hang it tries to terminate the renderer and the report records whether that worked. Both
 * tags start as empty strings until the setters are called.
 */
package com.jd.libs.xwin.interfaces.impl.system;

import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewRenderProcess;
import android.webkit.WebViewRenderProcessClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.jd.libs.xconsole.XLog;
import com.jd.libs.xwin.interfaces.IProxyWebViewRenderProcessClient;

import web.util.WebViewUtils;

@RequiresApi(api = Build.VERSION_CODES.Q)
public class SysWebViewRenderProcessClient extends WebViewRenderProcessClient implements IProxyWebViewRenderProcessClient {

    /**
     * Used only as report tags; reports carry empty strings until setUrl and setPageId are called.
     */
    public String url = "";
    public String pageId = "";

    @Override
    public void onRenderProcessUnresponsive(@NonNull WebView view, @Nullable WebViewRenderProcess renderer) {
        XLog.e("MContainer", "[System]渲染进程无响应");
        boolean isTerminate = false;
        // A null renderer skips termination, so the report states failure.
        if (renderer != null) {
            if (renderer.terminate()) {
                isTerminate = true;
                XLog.i("MContainer", "[System]终止当前渲染进程成功，尝试重新加载");
            }
        }
        WebViewUtils.reportError("onRenderProcessUnresponsive", url, "渲染进程无响应,杀进程" + (isTerminate ? "成功" : "失败"), "system", pageId);
    }

    @Override
    public void onRenderProcessResponsive(@NonNull WebView view, @Nullable WebViewRenderProcess renderer) {
        XLog.d("MContainer", "[System]渲染进程恢复响应");
        WebViewUtils.reportError("onRenderProcessResponsive", url, "渲染进程恢复响应", "system", pageId);
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
