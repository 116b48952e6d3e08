/*
 * Defers one of three actions that each need three objects, with a Serializable payload carrying
 * the case's data: query arguments, a script string, or a JSON request. The default case logs the
 * current thread, then asks the interactor's loader for data and hands it the interactor's
 * listener.
 */
package androidx.room;

import androidx.fragment.app.FragmentActivity;

import com.jd.framework.json.JDJSONObject;
import com.jd.jdlite.lib.home.presenter.interactor.IGetDataListener;
import com.jd.xbridge.base.IBridgeWebView;
import com.weltetia.app.mall.bundle.babeltools.depend.BabelLog;
import com.weltetia.common.utils.JDReminderPlugin;

import java.io.Serializable;

import interactor.HomeDataInteractor;

/** Runnable that dispatches to one of several tasks, selected by {@code opType}. */
public final class i implements Runnable {
    public final int opType;
    public final Object extra;
    public final Object target;
    public final Serializable payload;

    /**
     * Arguments are not stored in order: obj becomes extra, obj2 becomes target, and serializable
     * becomes payload.
     */
    public i(int i, Serializable serializable, Object obj, Object obj2) {
        this.opType = i;
        this.extra = obj;
        this.target = obj2;
        this.payload = serializable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.opType) {
            case 0:
                Object[] objArr = (Object[]) this.payload;
                QueryInterceptorDatabase.h((QueryInterceptorDatabase) this.extra, (String) this.target, objArr);
                return;
            case 1:
                String str = (String) this.payload;
                JDReminderPlugin.runJavascript((IBridgeWebView) this.extra, (String) this.target, str);
                return;
            default:
                HomeDataInteractor interactor = (HomeDataInteractor) this.extra;
                // The log names the thread consuming the in-memory JSON, which shows where run()
                // was dispatched.
                BabelLog.e("线程切换", "getData 消费内存json线程名称 " + Thread.currentThread().getName());
                IGetDataListener dataListener = interactor.dataListener;
                interactor.dataLoader.getData((FragmentActivity) this.target, (JDJSONObject) this.payload, dataListener);
                return;
        }
    }
}
