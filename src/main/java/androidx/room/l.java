/*
 * Defers one of eight actions behind Runnable, chosen by the stored code, each casting the target
 * to what its case needs. Two cases wrap work in try/catch: a privacy upload whose failures are
 * dropped, and a report flush whose failures go to the flusher's logger. Code 5 picks the web view
 * core and warms up the view pool.
 */
package androidx.room;

import android.content.Context;

import com.jd.lib.productdetail.core.views.rollingtextview.RollingTextView;
import com.jd.libs.xconsole.XLog;
import com.jd.libs.xwin.JDWebSdk;
import com.jd.libs.xwin.widget.XWebViewPool;
import com.weltetia.app.mall.bundle.taromodule.module.TaroJDASRModuleImpl;
import com.weltetia.app.mall.init.workerinit.FendaNiaActivity;
import com.weltetia.app.mall.utils.BaseInfoHelper;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.alvenor.urldetection.UploadManager;

import app.dong.DongRegistry;

/** Runnable that dispatches to one of several tasks, selected by {@code opType}. */
public final class l implements Runnable {
    public final int opType;
    public final Object target;

    public l(Object obj, int i) {
        this.opType = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Values 0 to 6 pick the cases below. Any other value casts target to baseinfo.BaseInfoHelper.
        switch (this.opType) {
            case 0:
                QueryInterceptorDatabase.d((QueryInterceptorDatabase) this.target);
                return;
            case 1:
                RollingTextView.stopAnim((RollingTextView) this.target);
                return;
            case 2:
                TaroJDASRModuleImpl.cancelAndDestroyAssistance((TaroJDASRModuleImpl) this.target);
                return;
            case 3:
                String str = (String) this.target;
                try {
                    // getPrivacyMethodCallRecordsOnLogout() is evaluated inside the try too, so a
                    // failure there is swallowed just like one from the upload.
                    BaseInfoHelper.sendPersonalPrivacyUpload(str, BaseInfo.getPrivacyMethodCallRecordsOnLogout());
                } catch (Exception unused) {
                }
                return;
            // This is the task that k posts after loadFromInputs(). It must run where touching
            // commitButton is allowed.
            case 4:
                ((FendaNiaActivity) this.target).commitButton.setEnabled(true);
                return;
            case 5:
                XLog.d("DongHybridTask", "预热容器");
                // The global SDK type is written before prepareXWebView, so any read of it during
                // preparation sees the core chosen here: "dong" when isUsingDongCore() is true,
                // otherwise "x5".
                JDWebSdk.GLOBAL_WEBVIEW_SDK_TYPE = DongRegistry.isUsingDongCore() ? "dong" : "x5";
                XWebViewPool.prepareXWebView((Context) this.target);
                return;
            case 6:
                ((UploadManager) this.target).uploadErrorListArray();
                return;
            default:
                baseinfo.BaseInfoHelper reportFlusher = (baseinfo.BaseInfoHelper) this.target;
                try {
                    reportFlusher.flushReports();
                    return;
                } catch (Exception e) {
                    // Only Exceptions are logged through reportFlusher.logger; Errors still
                    // propagate out of run().
                    reportFlusher.logger.e(e);
                    return;
                }
        }
    }
}
