package cashier.broadcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The cashier session: the cashier pages still open, and the local broadcasts that tell the rest of
 * the app that a payment finished, succeeded or changed an order. Broadcasts go out through
 * CashierEventSender's local broadcast manager. The pay result goes out under the action and extra
 * that the home feed's receiver reads ("SendPayResultAction", "PayResultMsg").
 */
public final class CashierSessionManager {
    public static final String ACTION_PAY_FINISHED = "cashier_pay_finished";
    public static final String ACTION_PAY_SUCCESS = "cashier_pay_success";
    public static final String ACTION_ORDER_CHANGED = "cashier_order_changed";
    public static final String ACTION_FINISH = "cashier_finish";
    public static final String ACTION_PAY_RESULT = "SendPayResultAction";

    private static volatile CashierSessionManager instance;

    /** Open cashier pages; weak, so a page that is gone drops out by itself. */
    private final Set<Activity> pages = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public static CashierSessionManager getInstance() {
        if (instance == null) {
            synchronized (CashierSessionManager.class) {
                if (instance == null) {
                    instance = new CashierSessionManager();
                }
            }
        }
        return instance;
    }

    public synchronized void removeActivity(Activity activity) {
        pages.remove(activity);
    }

    public void unregister(Activity activity) {
        removeActivity(activity);
    }

    public void onActivityFinish(Activity activity) {
        removeActivity(activity);
    }

    /** Tells the pages of scene that the cashier finished. */
    public void notifyFinish(Context context, String scene) {
        send(context, new Intent(ACTION_FINISH).putExtra("scene", scene));
    }

    public void notifyPayFinished(Context context) {
        send(context, new Intent(ACTION_PAY_FINISHED));
    }

    public void notifyOrderChanged(Context context) {
        send(context, new Intent(ACTION_ORDER_CHANGED));
    }

    public void notifyPaySuccess(Context context, String notifyKey) {
        send(context, new Intent(ACTION_PAY_SUCCESS).putExtra("notifyKey", notifyKey));
    }

    public void notifyPayResult(Context context, String notifyKey) {
        send(context, new Intent(ACTION_PAY_RESULT).putExtra("PayResultMsg", notifyKey));
    }

    public void sendPaySuccessEvent(Context context) {
        send(context, new Intent(ACTION_PAY_SUCCESS));
    }

    public void sendPayCompleteEvent(Context context) {
        send(context, new Intent(ACTION_PAY_FINISHED));
    }

    public void sendSessionPaySuccessEvent(Context context, String sessionId) {
        send(context, new Intent(ACTION_PAY_SUCCESS).putExtra("sessionId", sessionId));
    }

    public void sendSessionPayCompleteEvent(Context context, String sessionId) {
        send(context, new Intent(ACTION_PAY_FINISHED).putExtra("sessionId", sessionId));
    }

    private void send(Context context, Intent intent) {
        if (context != null) {
            CashierEventSender.getInstance().sendBroadcast(context, intent);
        }
    }
}
