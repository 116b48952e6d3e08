/*
 * Drives status polling for a looping pay channel on its own background thread. QuickPayForwarder
 * creates the thread and Handler, sets pollCount and posts pollRunnable. Each run asks the pay
 * repository to query the status, and showLoading pushes the polling text to the loading data. The
 * activity is reached only through a weak reference and is checked alive before use. onDestroy
 * drops pending runs and stops the thread.
 */
package app.quickpay;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.lifecycle.MutableLiveData;

import com.jd.lib.cashier.sdk.core.lifecycle.IDestroy;
import com.jd.lib.cashier.sdk.quickpay.view.CashierQuickPayActivity;

import java.lang.ref.WeakReference;

import util.ActivityUtil;
import pay.model.PayChannelInfo;
import viewmodel.CashierPayViewModel;

public final class PayStatusPoller implements IDestroy {
    /**
     * Weak so that a pending poll does not keep a finished activity in memory; get() can return
     * null.
     */
    public final WeakReference<CashierQuickPayActivity> activityRef;
    public Handler pollHandler;
    public HandlerThread pollThread;
    public int pollCount;
    public final int pollTimes;
    public int pollInterval;
    public final String pollText;

    public PayStatusPoller(final CashierQuickPayActivity activity, int pollTimes, int pollInterval, String pollText) {
        this.pollText = pollText;
        this.pollTimes = pollTimes;
        this.pollInterval = pollInterval;
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Runs on the HandlerThread's looper and sends pollCount as a string, so the first query,
     * posted after the count is raised to 1, sends "1".
     */
    public final Runnable pollRunnable = new Runnable() {
        @Override
        public final void run() {
            CashierQuickPayActivity activity = activityRef.get();
            if (ActivityUtil.isAlive(activity)) {
                ((CashierPayViewModel) androidx.appcompat.view.menu.a_2.a(activity, CashierPayViewModel.class)).getPayRepository()
                        .queryPayStatus(activity, "1", "", String.valueOf(pollCount));
            }
        }
    };

    public final void showLoading() {
        CashierQuickPayActivity activity = activityRef.get();
        if (ActivityUtil.isAlive(activity)) {
            MutableLiveData data = ((CashierPayViewModel) androidx.appcompat.view.menu.a_2.a(activity, CashierPayViewModel.class)).getLoadingLiveData();
            PayChannelInfo info = new PayChannelInfo();
            info.name = pollText;
            // QuickPayLoadingView treats type 3 as a request to show its loading layout with this
            // name as text.
            info.type = 3;
            data.postValue(info);
        }
    }

    @Override
    public final void onDestroy() {
        try {
            if (pollHandler != null) {
                pollHandler.removeCallbacks(pollRunnable);
            }
            if (pollThread != null) {
                // quit stops the looper, so runs still queued on it are discarded.
                pollThread.quit();
                pollThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
