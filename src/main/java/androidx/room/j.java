/*
 * Defers one of six actions that each take a target and an extra object. Most forward both to one
 * call. Code 4 reports the login state to a web page. The default tries to register a sandbox
 * event listener, and falls back to queued work when that fails and the app is still in the
 * foreground.
 */
package androidx.room;

import android.os.IBinder;

import com.jd.hybrid.bridge.util.BridgeUtils;
import com.jd.security.tee2.CcCallback;
import com.jd.security.tee2.ForegroundReporter;
import com.jd.taronative.basic.processors.TaroInfoModule;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.common.login.LoginUserBase;
import com.weltetia.common.utils.BackForegroundWatcher;
import com.oplus.privacysandbox.ISandbox;
import com.zenvevik.core.react.devsupport.DevSupportManagerBase;
import com.zenvevik.core.react.devsupport.interfaces.PackagerStatusCallback;

import java.lang.ref.WeakReference;

import app.sandbox.PaEventListener;
import app.sandbox.SandboxCc;
import unnamed.TaskRunnable;

/** Runnable that dispatches to one of several tasks, selected by {@code opType}. */
public final class j implements Runnable {
    public final int opType;
    public final Object target;
    public final Object extra;

    public j(int i, Object obj, Object obj2) {
        this.opType = i;
        this.target = obj;
        this.extra = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.opType) {
            case 0:
                QueryInterceptorDatabase.b((QueryInterceptorDatabase) this.target, (String) this.extra);
                return;
            case 1:
                com.hihonor.ads.identifier.b_2.a((com.hihonor.ads.identifier.b_2) this.target, (IBinder) this.extra);
                return;
            case 2:
                TaroInfoModule.openWithParams((WeakReference) this.target, (Object[]) this.extra);
                return;
            case 3:
                DevSupportManagerBase.notifyPackagerStatus((DevSupportManagerBase) this.target, (PackagerStatusCallback) this.extra);
                return;
            case 4:
                // hasLogin() true gives "1" and false gives "0"; that string is the fifth argument
                // to callbackToWeb.
                String loginState = LoginUserBase.hasLogin() ? "1" : "0";
                BridgeUtils.callbackToWeb((IBridgeWebView) this.target, (String) this.extra, null, "1", loginState, "");
                return;
            default:
                SandboxCc sandboxCc = (SandboxCc) this.target;
                CcCallback ccCallback = (CcCallback) this.extra;
                ForegroundReporter foregroundListener = ForegroundReporter.instance;
                // This stays false. It is the answer the second foreground check uses when no
                // ForegroundReporter exists, which sends that case to the executor branch.
                boolean inBackground = false;
                // Only bind while the app is in the foreground (or when no listener is registered)
                if (foregroundListener != null ? BackForegroundWatcher.getInstance().isAppForeground() : true) {
                    int bindResult;
                    // sandbox and eventListener are read and used under SandboxCc.stateLock, so
                    // other code holding that lock cannot change them during registerCallback. The
                    // lock is released before the fallback below.
                    synchronized (SandboxCc.stateLock) {
                        ISandbox sandbox = SandboxCc.sandbox;
                        if (sandbox != null) {
                            PaEventListener eventListener = SandboxCc.eventListener;
                            if (eventListener != null) {
                                try {
                                    sandbox.registerCallback(eventListener);
                                    bindResult = 0;
                                } catch (Exception e) {
                                    e.getMessage();
                                    bindResult = 1;
                                }
                            } else {
                                bindResult = 1;
                            }
                        } else {
                            bindResult = 1;
                        }
                    }
                    // A nonzero bindResult means nothing was registered: there was no sandbox, no
                    // listener, or registerCallback threw. The fallback also needs sandboxPath and
                    // this instance's context.
                    if (bindResult != 0 && SandboxCc.sandboxPath != null && sandboxCc.context != null) {
                        // Both the reporter and the foreground state are read again, since either
                        // may have changed since the first check. If the app is now in the
                        // background, paInterface is cleared instead of work being queued.
                        if (ForegroundReporter.instance != null
                                ? !BackForegroundWatcher.getInstance().isAppForeground() : inBackground) {
                            SandboxCc.paInterface = null;
                        } else {
                            // For example, with a reporter present, the app in front and no
                            // sandbox, bindResult is 1. Given a path and a context, TaskRunnable
                            // code 4 carrying this instance and the callback is then queued on
                            // discardExecutor.
                            SandboxCc.discardExecutor.execute(new TaskRunnable(4, sandboxCc, ccCallback));
                        }
                    }
                }
                return;
        }
    }
}
