/*
 * Defers one of four actions that need two objects: target and extra are stored with the code, and
 * run() casts them to the pair each case expects. Codes 0 and 1 forward both to a static call.
 * Code 2 replaces a test adapter's data and refreshes it, and the default hands a URL string to a
 * page listener.
 */
package androidx.room;

import com.jd.taronative.basic.processors.ShareProcessor;
import com.weltetia.app.mall.taronativeImpl.DemoInfoListener;
import com.weltetia.app.mall.taronativeImpl.TNTestCaseActivity;
import com.weltetia.corelib.utils.Log;
import com.weltetia.service.callback.WebPageListener;

import java.lang.ref.WeakReference;

import org.json.JSONArray;

/** Runnable that dispatches to one of several tasks, selected by {@code opType}. */
public final class f implements Runnable {
    public final int opType;
    public final Object target;
    public final Object extra;

    /**
     * Unlike the single-object runnables, the code comes first here, followed by target and extra.
     */
    public f(int i, Object obj, Object obj2) {
        this.opType = i;
        this.target = obj;
        this.extra = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.opType) {
            case 0:
                MultiInstanceInvalidationClient$callback$1.m((MultiInstanceInvalidationClient) this.target, (String[]) this.extra);
                return;
            case 1:
                ShareProcessor.runShowDialog((WeakReference) this.target, (Object[]) this.extra);
                return;
            case 2:
                TNTestCaseActivity.TNCardAdapter tNCardAdapter = ((DemoInfoListener) this.target).activity.adapter;
                Log.d("TNTestCaseActivity", "setData:");
                // The array is assigned before notifyDataSetChanged so the refresh reads the new
                // data.
                tNCardAdapter.dataArray = (JSONArray) this.extra;
                tNCardAdapter.notifyDataSetChanged();
                return;
            default:
                String str = (String) this.extra;
                WebPageListener webPageListener = (WebPageListener) this.target;
                // A null listener makes run() a no-op. An Exception from the listener is caught
                // and only its message is read, while Errors still propagate.
                if (webPageListener != null) {
                    try {
                        webPageListener.shouldOverrideUrlLoading(str);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                return;
        }
    }
}
