/*
 * Initializes the task float view for the activity the first time the observed state equals "1".
 * getAndSet(true) runs only after the state check passes, so earlier non-"1" values do not use up
 * the one-shot flag, and any later "1" is ignored.
 */
package page.observers;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.jd.lib.ttt.page.TTTMultiPageActivity;
import com.jd.lib.ttt.page.utils.BabelSwitchConfig;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.TaskFloatViewHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 通知初始化任务悬浮窗
 */
public final class TaskFloatObserver implements Observer {

    public final TTTMultiPageActivity activity;
    public final AtomicBoolean initialized;

    public TaskFloatObserver(TTTMultiPageActivity activity) {
        this.activity = activity;
        initialized = new AtomicBoolean();
    }

    @Override
    public final void onChanged(Object value) {
        String state = (String) value;

        if (TextUtils.equals("1", state) && !initialized.getAndSet(true)) {
            TTTMultiPageActivity activity = this.activity;
            // timerId is cleared after it is passed to the helper, so it is handed over at most
            // once.
            if (!TextUtils.isEmpty(activity.timerId)) {
                TaskFloatViewHelper.INSTANCE.initialize(activity, activity.timerId);
                activity.timerId = null;
            }
            // The URL path runs whether or not a timer was present, but only when its switch is on
            // and the activity has a URL.
            if (BabelSwitchConfig.INSTANCE.taskInitializeUrl() && !TextUtils.isEmpty(activity.url)) {
                TaskFloatViewHelper.INSTANCE.initializeUrl(activity, activity.url);
            }
        }
    }
}
