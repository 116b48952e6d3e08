/*
 * Reports render-process hangs and recoveries through WebViewUtils.reportError, tagged with the
 * core type and with the url and pageId stored beforehand through setUrl and setPageId. On an
 * unresponsive renderer it first tries to terminate that process and includes in the report
 * whether termination succeeded.
 */
package com.jd.libs.xwin.interfaces.impl.dong;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.libs.xconsole.XLog;
import com.jd.libs.xwin.interfaces.IProxyWebViewRenderProcessClient;
import com.weltetia.web.sdk.webkit.WebView;
import com.weltetia.web.sdk.webkit.WebViewRenderProcess;
import com.weltetia.web.sdk.webkit.WebViewRenderProcessClient;

import web.util.WebViewUtils;

public class DongWebViewRenderProcessClient extends WebViewRenderProcessClient implements IProxyWebViewRenderProcessClient {

    /**
     * Both start empty, so reports sent before the setters run carry empty values.
     */
    public String url = "";
    public String pageId = "";
    @Override
    public void onRenderProcessResponsive(@NonNull WebView view, @Nullable WebViewRenderProcess renderer) {
        XLog.d("MContainer", "[Dong]渲染进程恢复响应");
        WebViewUtils.reportError("onRenderProcessResponsive", url,"渲染进程恢复响应",view != null && view.isDongCore() ? "dong":"system",pageId);
    }

    @Override
    public void onRenderProcessUnresponsive(@NonNull WebView view, @Nullable WebViewRenderProcess renderer) {
        XLog.e("MContainer", "[Dong]渲染进程无响应");

        // Stays false when no renderer is given, so the report then says termination failed.
        boolean ret = false;
        if (renderer != null) {
            ret = renderer.terminate(); // 杀死进程
            if (ret) {
                XLog.i("MContainer", "[Dong]终止当前渲染进程成功，重新加载");
            }
        }
        WebViewUtils.reportError("onRenderProcessUnresponsive", url,"渲染进程无响应,杀进程" + (ret ? "成功" : "失败"),view != null && view.isDongCore() ? "dong":"system",pageId);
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
