/*
 * Runs one of eleven deferred tasks chosen by the integer kind, against the target object kept
 * with it; each case casts the target to its own type. Most cases make a single call on the
 * target. The list case hands loaded images to their callbacks, and the last case takes one entry
 * from a download queue under the manager's lock.
 */
package androidx.activity;

import android.app.Application;

import androidx.room.QueryInterceptorStatement;

import com.facebook.fresco.vito.core.impl.c_2;
import com.jd.libs.xwin.base.controller.XWinViewBasicController;
import com.jd.security.norbelor.controller.manager.DownloadManager;
import com.jd.security.norbelor.eva.net.Netty;
import com.jd.stat.security.TokenStore;
import com.jd.taronative.api.interfaces.ITNImageCallback;
import com.weltetia.app.mall.bundle.taromodule.module.LbsReportTask;
import com.weltetia.app.mall.taronativeImpl.ImageRequest2;
import com.weltetia.web.sdk.cookie.CookieHelper;
import com.zenvevik.core.react.modules.debug.FpsDebugFrameCallback;

import app.startup.StartupHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.locks.ReentrantLock;

public final class n_2 implements Runnable {
    public final int a;
    public final Object b;

    public n_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    // Runs the task selected by a on its target b.
    @Override // java.lang.Runnable
    public final void run() {
        switch (this.a) {
            case 0:
                ComponentDialog.a((ComponentDialog) this.b);
                return;
            case 1:
                QueryInterceptorStatement.c((QueryInterceptorStatement) this.b);
                return;
            case 2:
                c_2.a((c_2) this.b);
                return;
            case 3:
                ((XWinViewBasicController) this.b).getWebView().stopLoading();
                return;
            case 4:
                TokenStore.runPosted((TokenStore) this.b);
                return;
            case 5:
                ((LbsReportTask) this.b).run();
                return;
            case 6:
                // The target must be a list of requests; null entries and requests without a
                // callback are skipped, and each remaining callback gets that request's drawable.
                for (ImageRequest2 request : (ArrayList<ImageRequest2>) this.b) {
                    if (request != null) {
                        ITNImageCallback callback = request.callback;
                        if (callback != null) {
                            callback.onSuccess(request.drawable);
                        }
                    }
                }
                return;
            case 7:
                FpsDebugFrameCallback.runPosted((FpsDebugFrameCallback) this.b);
                return;
            case 8: {
                Application application = (Application) this.b;
                // Any Throwable from preloading is logged, so a failed preload does not escape
                // run.
                try {
                    StartupHelper.preloadDefaultSp(application);
                } catch (Throwable e) {
                    StartupHelper.logger.e(e);
                }
                return;
            }
            case 9:
                ((CookieHelper) this.b).refresh();
                return;
            default: {
                // Takes the next queued download, runs it, then clears its key from the running set.
                DownloadManager manager = (DownloadManager) this.b;
                HashSet runningKeys = manager.taskKeys;
                ReentrantLock lock = manager.lock;
                // The lock is held only around the poll and is released before the download, so
                // the download itself runs without holding it.
                lock.lock();
                DownloadManager.DownloadTask task;
                try {
                    // Each run takes at most one task from the queue.
                    task = manager.pendingTasks.poll();
                } finally {
                    lock.unlock();
                }
                // An empty queue gives null, and the run ends with nothing done.
                if (task != null) {
                    String key = task.key;
                    try {
                        Netty.downloadFile(task.url, task.file, task.listener);
                    } finally {
                        lock.lock();
                        try {
                            runningKeys.remove(key);
                        } finally {
                            lock.unlock();
                        }
                    }
                }
                return;
            }
        }
    }
}
