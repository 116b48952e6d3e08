/*
 * Handles a successful login for the finish-page route. It keeps the context and bundle given at
 * construction. When onSuccess receives the tag "cashier_host_login", it picks a finish
 * destination from the bundle strings, using the same branches as the inline callback in
 * CashierRouter.openFinishPage.
 */
package app.sylanix;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.job.IRouterToFinishJob;
import com.jd.cashier.app.jdlibcutter.protocol.navigator.CashierNavigator;
import com.jd.cashier.app.jdlibcutter.protocol.thread.IThreadPool;
import com.weltetia.common.login.ILogin;

public final class FinishLoginCallback implements ILogin {
    private final Context context;
    private final Bundle bundle;

    public FinishLoginCallback(Context context, Bundle bundle) {
        this.context = context;
        this.bundle = bundle;
    }

    @Override
    public void onSuccess(String callBackTag) {
        // Any other tag is ignored, so this callback acts only for logins started with that tag.
        if ("cashier_host_login".equals(callBackTag)) {
            String dynamicStyle = "";
            // A null bundle leaves all three values as "" and a missing key yields null; both lead
            // to the plugin finish page.
            if (null != bundle) {
                dynamicStyle = bundle.getString("successDynamicStyle");
            }
            String successUrlType = "";
            if (null != bundle) {
                successUrlType = bundle.getString("successUrlType");
            }
            String successUrl = "";
            if (null != bundle) {
                successUrl = bundle.getString("openSuccessUrl");
            }
            if (TextUtils.equals("2", dynamicStyle)) {
                CashierNavigator.jumpToUserContentFinishPage(context, bundle);
            } else if (TextUtils.equals(dynamicStyle, "3")) {
                // Only style "3" with type "5" bypasses CashierNavigator. It routes to
                // openSuccessUrl and then hands the bundle to the finish job.
                if (TextUtils.equals(successUrlType, "5")) {
                    //需要跳转
                    PayHelper.routeTarget(context, successUrl);
                    IRouterToFinishJob finishJob = DependInitializer.getRouterToFinishJob();
                    IThreadPool threadPool = DependInitializer.getThreadPool();

                    // Registration comes first so the queued job holds this bundle. If either
                    // dependency is null, no job is queued.
                    if (finishJob != null) {
                        finishJob.registerBundle(bundle);
                    }

                    if (threadPool != null && finishJob != null) {
                        // 延迟50毫秒执行
                        threadPool.pushDelayJob(finishJob, 50L);
                    }
                } else {
                    CashierNavigator.jumpToUserContentFinishPopPage(context, bundle);
                }
            } else {
                CashierNavigator.jumpToPluginFinishPage(context, bundle);
            }
        }
    }
}
