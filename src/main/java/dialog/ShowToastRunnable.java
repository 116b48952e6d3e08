package dialog;

import android.app.Activity;

import com.jd.cashier.app.jdlibcutter.initialize.DependInitializer;
import com.jd.cashier.app.jdlibcutter.protocol.ui.toast.IToast;

import util.ActivityUtil;

/** Shows a message with the host's toast while the activity is still usable (run on the UI thread). */
public final class ShowToastRunnable implements Runnable {
    public final Activity activity;
    public final String message;

    public ShowToastRunnable(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        IToast toast = DependInitializer.getToast();
        if (toast != null && ActivityUtil.isUsable(activity)) {
            toast.showToast(message);
        }
    }
}
