package business;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Business side of a completed payment whose business asked to be notified (successNotification
 * "2"): holds the business map handed over with the payment and the page that shows the result.
 */
public final class CashierBusinessHelper {
    public static volatile CashierBusinessHelper instance;

    public WeakReference<Activity> pageRef;
    public String businessMapInfo;

    public void init(Activity activity, String businessMapInfo) {
        this.pageRef = new WeakReference<>(activity);
        this.businessMapInfo = businessMapInfo;
    }
}
