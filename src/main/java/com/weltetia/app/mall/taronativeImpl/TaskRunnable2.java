/*
 * A Runnable that does one of six jobs chosen by an int tag, casting its two Object arguments to
 * the types that job expects. The jobs are: fail every queued image request with an error JSON;
 * hide a web view placeholder; report an HTTP error to a RequestCallback; run an init task; resume
 * a coroutine continuation; or, for any other tag, run a script that replaces the page location
 * with a given URL. Callers such as PreloadImageCallback.notifyFailure pick the tag and must
 * supply matching argument types, or run throws ClassCastException.
 */
package com.weltetia.app.mall.taronativeImpl;

import android.content.Context;

import com.jd.lib.productdetail.core.engine.PathJoiner;
import com.jd.libs.xwin.interfaces.IXWinView;
import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.jd.xbridge.base.IBridgeCallback;
import com.weltetia.common.babelrn.TTTWebviewTransParamBasePlugin;
import com.weltetia.hybrid.ui.JDWebView;
import com.weltetia.jdsdk.network.toolbox.HttpError;

import logging.RequestLog;
import request.RequestCallback;
import app.startup.InitManager;
import app.webview.login.LoadUrlCallback;

import java.util.ArrayList;
import java.util.Iterator;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlin.Unit;

import org.json.JSONObject;

public final class TaskRunnable2 implements Runnable {
    public final int taskType;
    public final Object firstArg;
    public final Object secondArg;

    public TaskRunnable2(int taskType, Object firstArg, Object secondArg) {
        this.taskType = taskType;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                // Tag 0: firstArg is a list of ImageRequest2 and secondArg the error JSON. Null
                // entries and entries without a callback are skipped; every other callback gets
                // the same JSON object.
                ArrayList requests = (ArrayList) this.firstArg;
                Iterator iterator = requests.iterator();
                while (iterator.hasNext()) {
                    ImageRequest2 request = (ImageRequest2) iterator.next();
                    if (request != null && request.callback != null) {
                        ((ITNImageCallback) request.callback).onFail((JSONObject) this.secondArg);
                    }
                }
                return;
            case 1:
                // Tag 1: firstArg is the JDWebView and secondArg the bridge callback.
                TTTWebviewTransParamBasePlugin.hideWebViewPlaceholder((JDWebView) this.firstArg, (IBridgeCallback) this.secondArg);
                return;
            case 2: {
                // Tag 2: the error body is logged, and the callback gets an empty result with
                // success false and the HTTP error's JSON code. Any failure, including a missing
                // response, is logged instead of thrown.
                HttpError httpError = (HttpError) this.secondArg;
                RequestCallback requestCallback = (RequestCallback) this.firstArg;
                try {
                    RequestLog.logger.e("a error : " + httpError.getHttpResponse().getString());
                    requestCallback.onResult("", false, httpError.getJsonCode(), null);
                } catch (Throwable e) {
                    RequestLog.logger.e(e);
                }
                return;
            }
            case 3:
                // Tag 3: firstArg describes the init task and secondArg is the Context it runs
                // with.
                InitManager.runInit((InitManager.InitTaskInfo) this.firstArg, (Context) this.secondArg);
                return;
            // Tag 4 resumes the suspended coroutine with Unit in the current thread, skipping a
            // second dispatch when the continuation uses the given dispatcher.
            case 4:
                ((CancellableContinuation) this.firstArg).resumeUndispatched((CoroutineDispatcher) this.secondArg, Unit.INSTANCE);
                return;
            default:
                // Default tag: firstArg is the target URL and secondArg the IXWinView. The script
                // calls window.location.replace and returns 1 only when the user agent starts with
                // jdapp;android; it returns 0 otherwise or on any script error.
                StringBuilder builder = new StringBuilder("try {\n" +
                        "  (function() {\n" +
                        "    try {\n" +
                        "      if (!navigator.userAgent.startsWith('jdapp;android')) {\n" +
                        "        return 0;\n" +
                        "      } else {\n" +
                        "        window.location.replace('");
                // Backslashes are escaped first so that the backslashes added later for quotes and
                // line breaks are not doubled; for example, it's becomes it\'s, not it\\'s.
                String url = (String) this.firstArg;
                // escape the url so it stays inside the JS string literal
                String escapedUrl = url == null ? null : url.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
                String script = PathJoiner.join(builder, escapedUrl,
                        "');\n" +
                        "        return 1;\n" +
                        "      }\n" +
                        "    } catch (error) {\n" +
                        "      return 0;\n" +
                        "    }\n" +
                        "  })()\n" +
                        "} catch (error) {\n" +
                        "}");
                IXWinView xWinView = (IXWinView) this.secondArg;

                // The script result goes to LoadUrlCallback together with the raw, unescaped URL.
                xWinView.getBridgeWebView().evaluateJavascript(script, new LoadUrlCallback(xWinView, url));
                return;
        }
    }
}
