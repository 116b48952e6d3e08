/*
 * Holds the settings and the task for quick-pay polling of a cashier activity. The activity is
 * held only through a weak reference, so the poller does not keep a finished activity alive. The
 * poll task and postMessage both act only while that activity is alive, and both cast to
 * CashierPayViewModel. The task asks the view model's navigator to navigate with the current
 * pollCount, and postMessage posts the stored message as an event. onDestroy removes the pending
 * task from the handler and quits the handler thread, skipping each step when that object is null.
 */
package app.quickpay;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.lifecycle.MutableLiveData;

import com.jd.lib.cashier.sdk.core.lifecycle.IDestroy;
import com.jd.lib.cashier.sdk.quickpay.view.CashierQuickPayActivity;

import java.lang.ref.WeakReference;

import event.CashierEvent;
import util.ActivityUtil;
import viewmodel.CashierPayViewModel;

public final class QuickPayPoller implements IDestroy {

    public final WeakReference<CashierQuickPayActivity> activityRef;

    public Handler handler;

    public HandlerThread handlerThread;

    public String message;

    public int interval;

    public int maxTimes;

    /**
     * Sent as a decimal string in each navigate call; for example, 3 becomes "3".
     */
    public int pollCount;

    public final Runnable pollTask = new Runnable() {
        @Override // java.lang.Runnable
        public final void run() {
            QuickPayPoller quickPayPoller = QuickPayPoller.this;
            CashierQuickPayActivity cashierQuickPayActivity = quickPayPoller.activityRef.get();
            // A dead or collected activity turns the run into a no-op, so a post that arrives
            // after the activity has finished does nothing.
            if (ActivityUtil.isAlive(cashierQuickPayActivity)) {
                ((CashierPayViewModel) androidx.appcompat.view.menu.a_2.a(cashierQuickPayActivity, CashierPayViewModel.class)).getNavigator().navigate(cashierQuickPayActivity, "1", "1", String.valueOf(quickPayPoller.pollCount));
            }
        }
    };

    public QuickPayPoller(CashierQuickPayActivity cashierQuickPayActivity, int interval, int maxTimes, String message) {
        this.message = message;
        this.interval = interval;
        this.maxTimes = maxTimes;
        this.activityRef = new WeakReference<>(cashierQuickPayActivity);
    }

    // Posts an event of type 3 carrying the message to the view model.
    public final void postMessage() {
        CashierQuickPayActivity cashierQuickPayActivity = this.activityRef.get();
        if (ActivityUtil.isAlive(cashierQuickPayActivity)) {
            MutableLiveData eventData = ((CashierPayViewModel) androidx.appcompat.view.menu.a_2.a(cashierQuickPayActivity, CashierPayViewModel.class)).getEventData();
            String message = this.message;
            CashierEvent event = new CashierEvent();
            event.message = message;
            event.type = 3;
            // postValue can be called from any thread; observers then receive the latest value on
            // the main thread.
            eventData.postValue(event);
        }
    }

    @Override // com.jd.lib.cashier.sdk.core.lifecycle.IDestroy
    public final void onDestroy() {
        try {
            Handler handler = this.handler;
            if (handler != null) {
                handler.removeCallbacks(this.pollTask);
            }
            HandlerThread handlerThread = this.handlerThread;
            if (handlerThread != null) {
                // The thread is quit and the field cleared, so a repeated onDestroy skips this
                // step. Exceptions here are only printed.
                handlerThread.quit();
                this.handlerThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
