/*
 * Routes every cashier page jump through one private starter that builds an explicit intent from a
 * fixed activity class name and the caller's bundle. The overloads without a request code pass -1,
 * which the starter treats as a plain start; the overloads with a code start the page for a result
 * when the context is an activity. The friend-pay, user-content pop and plugin-finish jumps call a
 * no-op and ignore all their arguments.
 */
package com.jd.cashier.app.jdlibcutter.protocol.navigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the cashier's pages with the caller's bundle as the intent extras. With a request code
 * and an activity the page is started for a result. A page whose screen is not part of this build
 * opens nothing, as a deep link that no screen of the app handles.
 */
public final class CashierNavigator {
    /**
     * Fully qualified activity names, resolved in the context's own package by setClassName; each
     * must be declared in the app manifest, or startActivity throws ActivityNotFoundException.
     */
    private static final String PAY = "com.jd.lib.cashier.sdk.pay.view.CashierPayActivity";
    private static final String PAY_POP = "com.jd.lib.cashier.sdk.pay.view.CashierPayPopActivity";
    private static final String QUICK_PAY = "com.jd.lib.cashier.sdk.quickpay.view.CashierQuickPayActivity";
    private static final String SHORT_FINISH = "com.jd.lib.cashier.sdk.shortfinish.view.CashierShortFinishActivity";
    private static final String USER_CONTENT_FINISH = "com.weltetia.app.mall.bundle.nortenor.view.CashierUserContentCompleteActivity";

    private CashierNavigator() {
    }

    public static void jumpToPayPage(Context context, Bundle bundle) {
        // -1 means no request code, so even an activity context starts the page without expecting
        // a result.
        start(context, PAY, bundle, -1);
    }

    public static void jumpToPayPage(Context context, Bundle bundle, int requestCode) {
        start(context, PAY, bundle, requestCode);
    }

    public static void jumpToPayPopPage(Context context, Bundle bundle) {
        start(context, PAY_POP, bundle, -1);
    }

    public static void jumpToPayPopPage(Context context, Bundle bundle, int requestCode) {
        start(context, PAY_POP, bundle, requestCode);
    }

    /**
     * Both friend-pay overloads return without starting anything, whatever the context, bundle or
     * code.
     */
    public static void jumpToFriendPayPage(Context context, Bundle bundle) {
        absent("friend pay page");
    }

    public static void jumpToFriendPayPage(Context context, Bundle bundle, int requestCode) {
        absent("friend pay page");
    }

    public static void jumpToQuickPayPage(Context context, Bundle bundle) {
        start(context, QUICK_PAY, bundle, -1);
    }

    public static void jumpToQuickPayPage(Context context, Bundle bundle, int requestCode) {
        start(context, QUICK_PAY, bundle, requestCode);
    }

    public static void jumpToShortFinishPage(Context context, Bundle bundle) {
        start(context, SHORT_FINISH, bundle, -1);
    }

    public static void jumpToShortFinishPage(Context context, Bundle bundle, int requestCode) {
        start(context, SHORT_FINISH, bundle, requestCode);
    }

    public static void jumpToUserContentFinishPage(Context context, Bundle bundle) {
        start(context, USER_CONTENT_FINISH, bundle, -1);
    }

    public static void jumpToUserContentFinishPage(Context context, Bundle bundle, int requestCode) {
        start(context, USER_CONTENT_FINISH, bundle, requestCode);
    }

    public static void jumpToUserContentFinishPopPage(Context context, Bundle bundle) {
        absent("user content finish pop page");
    }

    public static void jumpToUserContentFinishPopPage(Context context, Bundle bundle, int requestCode) {
        absent("user content finish pop page");
    }

    public static void jumpToUserContentFinishPopView(Context context, Bundle bundle) {
        absent("user content finish pop view");
    }

    public static void jumpToUserContentFinishPopView(Context context, Bundle bundle, int requestCode) {
        absent("user content finish pop view");
    }

    public static void jumpToPluginFinishPage(Context context, Bundle bundle) {
        absent("plugin finish page");
    }

    private static void start(Context context, String className, Bundle bundle, int requestCode) {
        // A null context opens nothing and reports nothing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent().setClassName(context, className);
        // A null bundle starts the page with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (context instanceof Activity) {
            // Zero is a valid request code; only negative codes, such as the -1 from the overloads
            // without one, fall back to a plain start.
            if (requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            // Starting an activity from a non-activity context, such as an application or service,
            // needs a new task; any request code is dropped here, since only an activity can
            // receive a result.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private static void absent(String page) {
    }
}
