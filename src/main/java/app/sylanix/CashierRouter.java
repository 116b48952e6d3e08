/*
 * Routes cashier navigation so that each destination opens only after a login step. dispatchRoute
 * maps an executeType to an open* method, and each open* method calls
 * DeepLinkLoginHelper.startLoginActivity with the tag "cashier_host_login". Its ILogin callback
 * navigates through CashierNavigator only when that tag comes back. Every destination except the
 * finish page has an Activity form that forwards a request code and a Context form that does not.
 * Calls made off the main thread are posted to the UI thread in a small Runnable that captures the
 * arguments and repeats the same login-then-navigate step. Public methods are static synchronized,
 * but posted work runs later, outside that class lock.
 */
package app.sylanix;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.job.IRouterToFinishJob;
import com.jd.cashier.app.jdlibcutter.protocol.navigator.CashierNavigator;
import com.jd.cashier.app.jdlibcutter.protocol.thread.IThreadPool;
import com.weltetia.common.deeplinkhelper.DeepLinkLoginHelper;
import com.weltetia.common.login.ILogin;

public final class CashierRouter {
    /**
     * Dispatches on executeType, and a value matching no case does nothing. For 1024, 6666, 10240,
     * 20480, 2048 and 3072 it picks the Activity or the Context variant of one destination, while
     * 5120 always goes to openFinishPage. Example: executeType 2048 with a Service context and
     * requestCode 7 fails the instanceof test and calls openFriendPayPageFromContext, so the 7 is
     * discarded.
     */
    public static synchronized void dispatchRoute(int executeType, Context context, Bundle bundle, int requestCode) {
        // The Activity variant is used only for an Activity with a positive request code other than 404
        switch (executeType) {
            case 1024:
                if (context == null || !(context instanceof Activity) || requestCode <= 0 || requestCode == 404) {
                    // A null context also reaches this branch; the Context variant then returns
                    // without doing anything.
                    openPayPageFromContext(context, bundle);
                } else {
                    openPayPage((Activity)context, bundle, requestCode);
                }
                break;
            case 5120:
                // The finish page has no Activity variant, so any Context is accepted here and
                // requestCode is ignored.
                openFinishPage(context, bundle);
                break;
            case 6666:
                if (context == null || !(context instanceof Activity) || requestCode <= 0 || requestCode == 404) {
                    openUserContentFinishPopViewFromContext(context, bundle);
                } else {
                    openUserContentFinishPopView((Activity)context, bundle, requestCode);
                }
                break;
            case 10240:
                if (context == null || !(context instanceof Activity) || requestCode <= 0 || requestCode == 404) {
                    openPayPopPageFromContext(context, bundle);
                } else {
                    openPayPopPage((Activity)context, bundle, requestCode);
                }
                break;
            case 20480:
                if (context == null || !(context instanceof Activity) || requestCode <= 0 || requestCode == 404) {
                    openShortFinishPageFromContext(context, bundle);
                } else {
                    openShortFinishPage((Activity)context, bundle, requestCode);
                }
                break;
            case 2048:
                if (context == null || !(context instanceof Activity) || requestCode <= 0 || requestCode == 404) {
                    openFriendPayPageFromContext(context, bundle);
                } else {
                    openFriendPayPage((Activity)context, bundle, requestCode);
                }
                break;
            case 3072:
                if (context == null || !(context instanceof Activity) || requestCode <= 0 || requestCode == 404) {
                    openQuickPayPageFromContext(context, bundle);
                } else {
                    openQuickPayPage((Activity)context, bundle, requestCode);
                }
                break;
        }
    }

    /**
     * A null activity makes this a no-op. On the main thread the login starts at once, and on
     * success the pay page opens for a result with requestCode. On any other thread an
     * OpenPayPageRunnable is handed to the activity's UI thread, which repeats the same sequence
     * there.
     */
    public static synchronized void openPayPage(Activity activity, Bundle bundle, int requestCode) {
        if (activity != null) {
            // Compares the caller's thread with the main looper's thread to choose between running
            // inline and posting.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                DeepLinkLoginHelper.startLoginActivity(activity, bundle, new ILogin() {
                    @Override
                    public void onSuccess(String s) {
                        // The callback is matched against the same tag passed as the last argument
                        // of startLoginActivity, and any other tag leaves navigation undone. Only
                        // onSuccess is overridden, so nothing here reacts to a login that does not
                        // succeed.
                        if ("cashier_host_login".equals(s)) {
                            CashierNavigator.jumpToPayPage(activity, bundle, requestCode);
                        }
                    }
                }, "cashier_host_login");
            } else {
                // This is reached only off the main thread, so runOnUiThread queues the runnable
                // and this method returns before the login starts.
                activity.runOnUiThread(new OpenPayPageRunnable(activity, bundle, requestCode));
            }
        }
    }

    /**
     * Captures the arguments of an off-thread call so the deferred run() repeats openPayPage's
     * login-then-navigate step with the same activity, bundle and requestCode. It does not recheck
     * the activity, which was non-null when it was posted.
     */
    private static class OpenPayPageRunnable implements Runnable {
        private Bundle bundle;
        private int requestCode;
        private Activity activity;

        public OpenPayPageRunnable(Activity activity, Bundle bundle, int requestCode) {
            this.bundle = bundle;
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void run() {
            DeepLinkLoginHelper.startLoginActivity(activity, bundle, new ILogin() {
                @Override
                public void onSuccess(String s) {
                    if ("cashier_host_login".equals(s)) {
                        CashierNavigator.jumpToPayPage(activity, bundle, requestCode);
                    }
                }
            }, "cashier_host_login");
        }
    }

    /**
     * Context form of openPayPage. A Context has no runOnUiThread, so off-thread calls are posted
     * to a Handler bound to the main looper, and the pay page opens without a request code.
     */
    public static synchronized void openPayPageFromContext(Context context, Bundle bundle) {
        if (context != null) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                DeepLinkLoginHelper.startLoginActivity(context, bundle, new ILogin() {
                    @Override
                    public void onSuccess(String s) {
                        if ("cashier_host_login".equals(s)) {
                            CashierNavigator.jumpToPayPage(context, bundle);
                        }
                    }
                }, "cashier_host_login");
            } else {
                // Each off-thread call creates a new Handler on the main looper only to enqueue
                // one runnable. That runnable runs after this method has returned and released the
                // class lock.
                new Handler(Looper.getMainLooper()).post(new OpenPayPageFromContextRunnable(context, bundle));
            }
        }
    }

    /**
     * Deferred form of openPayPageFromContext, run on the main thread with the captured context
     * and bundle.
     */
    private static class OpenPayPageFromContextRunnable implements Runnable {
        private Bundle bundle;
        private Context context;

        public OpenPayPageFromContextRunnable(Context context, Bundle bundle) {
            this.bundle = bundle;
            this.context = context;
        }

        @Override
        public void run() {
            DeepLinkLoginHelper.startLoginActivity(context, bundle, new ILogin() {
                @Override
                public void onSuccess(String s) {
                    if ("cashier_host_login".equals(s)) {
                        CashierNavigator.jumpToPayPage(context, bundle);
                    }
                }
            }, "cashier_host_login");
        }
    }

    /**
     * Same flow as openPayPage, except that a successful login opens the pay pop page with
     * requestCode. There is no finishing check on the activity.
     */
    public static synchronized void openPayPopPage(Activity activity, Bundle bundle, int requestCode) {
        if (activity != null) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                DeepLinkLoginHelper.startLoginActivity(activity, bundle, new ILogin() {
                    @Override
                    public void onSuccess(String s) {
                        if ("cashier_host_login".equals(s)) {
                            CashierNavigator.jumpToPayPopPage(activity, bundle, requestCode);
                        }
                    }
                }, "cashier_host_login");
            } else {
                activity.runOnUiThread(new OpenPayPopPageRunnable(activity, bundle, requestCode));
            }
        }
    }

    /**
     * Carries openPayPopPage's arguments to the activity's UI thread, where run() repeats the
     * login and the pop-page jump.
     */
    private static class OpenPayPopPageRunnable implements Runnable {
        private Bundle bundle;
        private int requestCode;
        private Activity activity;

        public OpenPayPopPageRunnable(Activity activity, Bundle bundle, int requestCode) {
            this.bundle = bundle;
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void run() {
            DeepLinkLoginHelper.startLoginActivity(activity, bundle, new ILogin() {
                @Override
                public void onSuccess(String s) {
                    if ("cashier_host_login".equals(s)) {
                        CashierNavigator.jumpToPayPopPage(activity, bundle, requestCode);
                    }
                }
            }, "cashier_host_login");
        }
    }

    /**
     * Context form of openPayPopPage, which opens the pop page without a request code. Off-thread
     * calls go through a main-looper Handler.
     */
    public static synchronized void openPayPopPageFromContext(Context context, Bundle bundle) {
        if (context != null) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                DeepLinkLoginHelper.startLoginActivity(context, bundle, new ILogin() {
                    @Override
                    public void onSuccess(String s) {
                        if ("cashier_host_login".equals(s)) {
                            CashierNavigator.jumpToPayPopPage(context, bundle);
                        }
                    }
                }, "cashier_host_login");
            } else {
                new Handler(Looper.getMainLooper()).post(new OpenPayPopPageFromContextRunnable(context, bundle));
            }
        }
    }

    /**
     * Deferred form of openPayPopPageFromContext, run on the main thread.
     */
    private static class OpenPayPopPageFromContextRunnable implements Runnable {
        private Bundle bundle;
        private Context context;

        public OpenPayPopPageFromContextRunnable(Context context, Bundle bundle) {
            this.bundle = bundle;
            this.context = context;
        }

        @Override
        public void run() {
            DeepLinkLoginHelper.startLoginActivity(context, bundle, new ILogin() {
                @Override
                public void onSuccess(String s) {
                    if ("cashier_host_login".equals(s)) {
                        CashierNavigator.jumpToPayPopPage(context, bundle);
                    }
                }
            }, "cashier_host_login");
        }
    }

    /**
     * Opens one of four finish destinations after login, chosen from three bundle strings read
     * inside the callback. A successDynamicStyle of "2" opens the user-content finish page. A
     * style of "3" with successUrlType "5" routes to openSuccessUrl and schedules the finish job,
     * while "3" with any other type opens the user-content finish pop page. Any other style opens
     * the plugin finish page. Example: style "3" and type "4" open the pop page.
     */
    public static synchronized void openFinishPage(Context context, Bundle bundle) {
        if (context != null) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                DeepLinkLoginHelper.startLoginActivity(context, bundle, new ILogin() {
                    @Override
                    public void onSuccess(String s) {
                        if ("cashier_host_login".equals(s)) {
                            // The "" defaults apply only when bundle is null. With a bundle, a
                            // missing key makes getString return null, and TextUtils.equals treats
                            // null as unequal to "2" or "3". Both cases therefore end at the
                            // plugin finish page.
                            String dynamicStyle = "";
                            if (bundle != null) {
                                dynamicStyle = bundle.getString("successDynamicStyle");
                            }
                            String successUrlType = "";
                            if (bundle != null) {
                                successUrlType = bundle.getString("successUrlType");
                            }
                            String successUrl = "";
                            if (bundle != null) {
                                successUrl = bundle.getString("openSuccessUrl");
                            }
                            if (TextUtils.equals("2", dynamicStyle)) {
                                CashierNavigator.jumpToUserContentFinishPage(context, bundle);
                            } else if (TextUtils.equals(dynamicStyle, "3")) {
                                if (TextUtils.equals(successUrlType, "5")) {
                                    // If the openSuccessUrl key is missing, successUrl is null
                                    // here and is passed to PayHelper.routeTarget as it is.
                                    PayHelper.routeTarget(context, successUrl);
                                    // Both dependencies come from DependInitializer and may be
                                    // null, so each is checked before use.
                                    IRouterToFinishJob finishJob = DependInitializer.getRouterToFinishJob();
                                    IThreadPool threadPool = DependInitializer.getThreadPool();
                                    if (finishJob != null) {
                                        // The bundle is registered on the job before the job is
                                        // queued, so the job holds it by the time it runs. With a
                                        // null thread pool the bundle is still registered, but no
                                        // job is queued.
                                        finishJob.registerBundle(bundle);
                                    }
                                    if (threadPool != null && finishJob != null) {
                                        // The job is queued on the thread pool with a delay of 50L
                                        // instead of running on this thread.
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
                }, "cashier_host_login");
            } else {
                // The off-thread path uses FinishLoginCallback, which repeats the branching of the
                // inline callback above. A change to either must be mirrored in the other, or the
                // two threads would open different pages for the same bundle.
                new Handler(Looper.getMainLooper()).post(new FinishPageRunnable(context, bundle));
            }
        }
    }

    /**
     * Carries openFinishPage's arguments to the main thread and passes them to a
     * FinishLoginCallback instead of an inline ILogin.
     */
    private static class FinishPageRunnable implements Runnable {
        private Bundle bundle;
        private Context context;

        public FinishPageRunnable(Context context, Bundle bundle) {
            this.bundle = bundle;
            this.context = context;
        }

        @Override
        public void run() {
            DeepLinkLoginHelper.startLoginActivity(context, bundle, new FinishLoginCallback(context, bundle), "cashier_host_login");
        }
    }

    /**
     * Unlike openPayPage, this also returns without action when the activity is finishing. That
     * check runs only before the login starts or the runnable is posted;
     * OpenUserContentFinishPopViewRunnable does not repeat it.
     */
    public static synchronized void openUserContentFinishPopView(Activity activity, Bundle bundle, int requestCode) {
        if (activity != null && !activity.isFinishing()) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                DeepLinkLoginHelper.startLoginActivity(activity, bundle, new ILogin() {
                    @Override
                    public void onSuccess(String s) {
                        if ("cashier_host_login".equals(s)) {
                            CashierNavigator.jumpToUserContentFinishPopView(activity, bundle, requestCode);
                        }
                    }
                }, "cashier_host_login");
            } else {
                activity.runOnUiThread(new OpenUserContentFinishPopViewRunnable(activity, bundle, requestCode));
            }
        }
    }

    /**
     * Deferred Activity form of openUserContentFinishPopView, run on the activity's UI thread with
     * the captured requestCode.
     */
    private static class OpenUserContentFinishPopViewRunnable implements Runnable {
        private Bundle bundle;
        private int requestCode;
        private Activity activity;

        public OpenUserContentFinishPopViewRunnable(Activity activity, Bundle bundle, int requestCode) {
            this.bundle = bundle;
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void run() {
            DeepLinkLoginHelper.startLoginActivity(activity, bundle, new ILogin() {
                @Override
                public void onSuccess(String s) {
                    if ("cashier_host_login".equals(s)) {
                        CashierNavigator.jumpToUserContentFinishPopView(activity, bundle, requestCode);
                    }
                }
            }, "cashier_host_login");
        }
    }

    /**
     * Context form of the finish pop view. There is no finishing check here, because only an
     * Activity has one.
     */
    public static synchronized void openUserContentFinishPopViewFromContext(Context context, Bundle bundle) {
        if (context != null) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                DeepLinkLoginHelper.startLoginActivity(context, bundle, new ILogin() {
                    @Override
                    public void onSuccess(String s) {
                        if ("cashier_host_login".equals(s)) {
                            CashierNavigator.jumpToUserContentFinishPopView(context, bundle);
                        }
                    }
                }, "cashier_host_login");
            } else {
                new Handler(Looper.getMainLooper()).post(new OpenUserContentFinishPopViewFromContextRunnable(context, bundle));
            }
        }
    }

    /**
     * Deferred form of openUserContentFinishPopViewFromContext, run on the main thread.
     */
    private static class OpenUserContentFinishPopViewFromContextRunnable implements Runnable {
        private Bundle bundle;
        private Context context;

        public OpenUserContentFinishPopViewFromContextRunnable(Context context, Bundle bundle) {
            this.bundle = bundle;
            this.context = context;
        }

        @Override
        public void run() {
            DeepLinkLoginHelper.startLoginActivity(context, bundle, new ILogin() {
                @Override
                public void onSuccess(String s) {
                    if ("cashier_host_login".equals(s)) {
                        CashierNavigator.jumpToUserContentFinishPopView(context, bundle);
                    }
                }
            }, "cashier_host_login");
        }
    }

    /**
     * Same flow as openPayPage, with no finishing check. A successful login opens the friend-pay
     * page with requestCode.
     */
    public static synchronized void openFriendPayPage(Activity activity, Bundle bundle, int requestCode) {
        if (activity != null) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                DeepLinkLoginHelper.startLoginActivity(activity, bundle, new ILogin() {
                    @Override
                    public void onSuccess(String s) {
                        if ("cashier_host_login".equals(s)) {
                            CashierNavigator.jumpToFriendPayPage(activity, bundle, requestCode);
                        }
                    }
                }, "cashier_host_login");
            } else {
                activity.runOnUiThread(new OpenFriendPayPageRunnable(activity, bundle, requestCode));
            }
        }
    }

    /**
     * Carries openFriendPayPage's arguments to the activity's UI thread.
     */
    private static class OpenFriendPayPageRunnable implements Runnable {
        private Bundle bundle;
        private int requestCode;
        private Activity activity;

        public OpenFriendPayPageRunnable(Activity activity, Bundle bundle, int requestCode) {
            this.bundle = bundle;
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void run() {
            DeepLinkLoginHelper.startLoginActivity(activity, bundle, new ILogin() {
                @Override
                public void onSuccess(String s) {
                    if ("cashier_host_login".equals(s)) {
                        CashierNavigator.jumpToFriendPayPage(activity, bundle, requestCode);
                    }
                }
            }, "cashier_host_login");
        }
    }

    /**
     * Context form of openFriendPayPage, which opens the page without a request code.
     */
    public static synchronized void openFriendPayPageFromContext(Context context, Bundle bundle) {
        if (context != null) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                DeepLinkLoginHelper.startLoginActivity(context, bundle, new ILogin() {
                    @Override
                    public void onSuccess(String s) {
                        if ("cashier_host_login".equals(s)) {
                            CashierNavigator.jumpToFriendPayPage(context, bundle);
                        }
                    }
                }, "cashier_host_login");
            } else {
                new Handler(Looper.getMainLooper()).post(new OpenFriendPayPageFromContextRunnable(context, bundle));
            }
        }
    }

    /**
     * Deferred form of openFriendPayPageFromContext, run on the main thread.
     */
    private static class OpenFriendPayPageFromContextRunnable implements Runnable {
        private Bundle bundle;
        private Context context;

        public OpenFriendPayPageFromContextRunnable(Context context, Bundle bundle) {
            this.bundle = bundle;
            this.context = context;
        }

        @Override
        public void run() {
            DeepLinkLoginHelper.startLoginActivity(context, bundle, new ILogin() {
                @Override
                public void onSuccess(String s) {
                    if ("cashier_host_login".equals(s)) {
                        CashierNavigator.jumpToFriendPayPage(context, bundle);
                    }
                }
            }, "cashier_host_login");
        }
    }

    /**
     * Like openUserContentFinishPopView, this skips a finishing activity. A successful login opens
     * the quick-pay page with requestCode.
     */
    public static synchronized void openQuickPayPage(Activity activity, Bundle bundle, int requestCode) {
        if (activity != null && !activity.isFinishing()) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                DeepLinkLoginHelper.startLoginActivity(activity, bundle, new ILogin() {
                    @Override
                    public void onSuccess(String s) {
                        if ("cashier_host_login".equals(s)) {
                            CashierNavigator.jumpToQuickPayPage(activity, bundle, requestCode);
                        }
                    }
                }, "cashier_host_login");
            } else {
                activity.runOnUiThread(new OpenQuickPayPageRunnable(activity, bundle, requestCode));
            }
        }
    }

    /**
     * Carries openQuickPayPage's arguments to the activity's UI thread. The finishing check is not
     * repeated at run time.
     */
    private static class OpenQuickPayPageRunnable implements Runnable {
        private Bundle bundle;
        private int requestCode;
        private Activity activity;

        public OpenQuickPayPageRunnable(Activity activity, Bundle bundle, int requestCode) {
            this.bundle = bundle;
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void run() {
            DeepLinkLoginHelper.startLoginActivity(activity, bundle, new ILogin() {
                @Override
                public void onSuccess(String s) {
                    if ("cashier_host_login".equals(s)) {
                        CashierNavigator.jumpToQuickPayPage(activity, bundle, requestCode);
                    }
                }
            }, "cashier_host_login");
        }
    }

    /**
     * Context form of openQuickPayPage, which opens the page without a request code.
     */
    public static synchronized void openQuickPayPageFromContext(Context context, Bundle bundle) {
        if (context != null) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                DeepLinkLoginHelper.startLoginActivity(context, bundle, new ILogin() {
                    @Override
                    public void onSuccess(String s) {
                        if ("cashier_host_login".equals(s)) {
                            CashierNavigator.jumpToQuickPayPage(context, bundle);
                        }
                    }
                }, "cashier_host_login");
            } else {
                new Handler(Looper.getMainLooper()).post(new OpenQuickPayPageFromContextRunnable(context, bundle));
            }
        }
    }

    /**
     * Deferred form of openQuickPayPageFromContext, run on the main thread.
     */
    private static class OpenQuickPayPageFromContextRunnable implements Runnable {
        private Bundle bundle;
        private Context context;

        public OpenQuickPayPageFromContextRunnable(Context context, Bundle bundle) {
            this.bundle = bundle;
            this.context = context;
        }

        @Override
        public void run() {
            DeepLinkLoginHelper.startLoginActivity(context, bundle, new ILogin() {
                @Override
                public void onSuccess(String s) {
                    if ("cashier_host_login".equals(s)) {
                        CashierNavigator.jumpToQuickPayPage(context, bundle);
                    }
                }
            }, "cashier_host_login");
        }
    }

    /**
     * Skips a finishing activity, and a successful login opens the short finish page with
     * requestCode. dispatchRoute reaches this method for executeType 20480.
     */
    public static synchronized void openShortFinishPage(Activity activity, Bundle bundle, int requestCode) {
        if (activity != null && !activity.isFinishing()) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                DeepLinkLoginHelper.startLoginActivity(activity, bundle, new ILogin() {
                    @Override
                    public void onSuccess(String s) {
                        if ("cashier_host_login".equals(s)) {
                            CashierNavigator.jumpToShortFinishPage(activity, bundle, requestCode);
                        }
                    }
                }, "cashier_host_login");
            } else {
                activity.runOnUiThread(new OpenShortFinishPageRunnable(activity, bundle, requestCode));
            }
        }
    }

    /**
     * Carries openShortFinishPage's arguments to the activity's UI thread.
     */
    private static class OpenShortFinishPageRunnable implements Runnable {
        private Bundle bundle;
        private int requestCode;
        private Activity activity;

        public OpenShortFinishPageRunnable(Activity activity, Bundle bundle, int requestCode) {
            this.bundle = bundle;
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void run() {
            DeepLinkLoginHelper.startLoginActivity(activity, bundle, new ILogin() {
                @Override
                public void onSuccess(String s) {
                    if ("cashier_host_login".equals(s)) {
                        CashierNavigator.jumpToShortFinishPage(activity, bundle, requestCode);
                    }
                }
            }, "cashier_host_login");
        }
    }

    /**
     * Context form of openShortFinishPage, which opens the page without a request code.
     */
    public static synchronized void openShortFinishPageFromContext(Context context, Bundle bundle) {
        if (context != null) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                DeepLinkLoginHelper.startLoginActivity(context, bundle, new ILogin() {
                    @Override
                    public void onSuccess(String s) {
                        if ("cashier_host_login".equals(s)) {
                            CashierNavigator.jumpToShortFinishPage(context, bundle);
                        }
                    }
                }, "cashier_host_login");
            } else {
                new Handler(Looper.getMainLooper()).post(new OpenShortFinishPageFromContextRunnable(context, bundle));
            }
        }
    }

    /**
     * Deferred form of openShortFinishPageFromContext, run on the main thread.
     */
    private static class OpenShortFinishPageFromContextRunnable implements Runnable {
        private Bundle bundle;
        private Context context;

        public OpenShortFinishPageFromContextRunnable(Context context, Bundle bundle) {
            this.bundle = bundle;
            this.context = context;
        }

        @Override
        public void run() {
            DeepLinkLoginHelper.startLoginActivity(context, bundle, new ILogin() {
                @Override
                public void onSuccess(String s) {
                    if ("cashier_host_login".equals(s)) {
                        CashierNavigator.jumpToShortFinishPage(context, bundle);
                    }
                }
            }, "cashier_host_login");
        }
    }
}
