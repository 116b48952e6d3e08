package com.jd.cashier.app.jdlibcutter.protocol.stackmanager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the open cashier pages, one per kind, so that a finished payment or a jump away can close
 * them. Pages are held weakly: a page the system already destroyed is simply gone. Removing a kind
 * finishes its page if it is still alive.
 */
public class PayTaskStackManager {

    private static final String CASHIER_PAY = "cashierPay";
    private static final String CASHIER_QUICK_PAY = "cashierQuickPay";
    private static final String CASHIER_SHORT_FINISH = "cashierShortFinish";
    private static final String CASHIER_FRIEND_PAY = "cashierFriendPay";
    private static final String CASHIER_FRIEND_PAY_DIALOG = "cashierFriendPayDialog";

    private static final Map<String, WeakReference<Activity>> TASKS = new HashMap<>();

    private PayTaskStackManager() {
    }

    public static void addCashierPay(Activity activity) {
        add(CASHIER_PAY, activity);
    }

    public static void addCashierQuickPay(Activity activity) {
        add(CASHIER_QUICK_PAY, activity);
    }

    public static void addCashierShortFinish(Activity activity) {
        add(CASHIER_SHORT_FINISH, activity);
    }

    public static void removeCashierPayTask() {
        remove(CASHIER_PAY);
    }

    public static void removeCashierQuickPayTask() {
        remove(CASHIER_QUICK_PAY);
    }

    public static void removeCashierFriendPayTask() {
        remove(CASHIER_FRIEND_PAY);
    }

    public static void removeCashierFriendPayDialogTask() {
        remove(CASHIER_FRIEND_PAY_DIALOG);
    }

    /** Finishes every cashier page still open. */
    public static void removeAllCashierTask() {
        remove(CASHIER_FRIEND_PAY_DIALOG);
        remove(CASHIER_FRIEND_PAY);
        remove(CASHIER_SHORT_FINISH);
        remove(CASHIER_QUICK_PAY);
        remove(CASHIER_PAY);
    }

    private static synchronized void add(String kind, Activity activity) {
        if (activity != null) {
            TASKS.put(kind, new WeakReference<>(activity));
        }
    }

    private static void remove(String kind) {
        WeakReference<Activity> ref;
        synchronized (PayTaskStackManager.class) {
            ref = TASKS.remove(kind);
        }
        Activity activity = ref != null ? ref.get() : null;
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
