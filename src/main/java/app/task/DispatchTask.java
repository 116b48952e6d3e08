/*
 * Runnable that performs one deferred action chosen by type. With type 0 it submits a pool task to
 * an executor and stores the resulting future in a Disposable. Any other type records an analytics
 * event and calls FingerPayOpener.checkOpenState with an activity, bundle and callback, reporting
 * failures.
 */
package app.task;

import android.app.Activity;
import android.os.Bundle;

import com.jdcn.fido.sdk.IFidoCallback;
import com.weltetia.sdk.threadpool.common.Disposable;

import thread.pool.PoolTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import fido.ErrorReporter;

import fido.FingerPayOpener;

import fidostats.Analytics;

public final class DispatchTask implements Runnable {
    public final Object target;
    public final Object extra;
    public final Object payload;
    public final int type;

    public DispatchTask(Object payload, Object target, Object extra, int type) {
        this.type = type;
        // Arguments are stored rotated: the first becomes target, the second extra, the third
        // payload; TaskScheduler passes (disposable, executor, task, 0), giving target=disposable,
        // extra=executor, payload=task.
        this.target = payload;
        this.extra = target;
        this.payload = extra;
    }

    @Override
    public void run() {
        switch (type) {
            case 0: {
                PoolTask task = (PoolTask) payload;
                ExecutorService pool = (ExecutorService) extra;
                Future<?> future = pool.submit(task);
                ((Disposable) target).setFuture(future);
                break;
            }

            default :

            IFidoCallback cb = (IFidoCallback) payload;
            Activity activity = (Activity) target;
            try {
                // 时间戳加随机数作为本次请求标识
                Analytics.requestId = "" + System.currentTimeMillis() + (int) (Math.random() * 1.0 * 100000.0);
                Analytics.record("GET_OPENSTATE_CALL");
                FingerPayOpener.checkOpenState(activity, (Bundle) extra, cb);
            } catch (Throwable e1) {
                ErrorReporter.report(activity, "FidoServiceImpl->isFingerPayOpen", e1,
                        "GET_OPENSTATE", cb);
            }
            break;
        }
    }
}
