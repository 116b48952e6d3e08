/*
 * Close-button handler: reports the click to EventCollector first, then finishes the held
 * ShareActivity, just as the back listener does.
 */
package share.listener;

import android.view.View;

import com.weltetia.app.mall.basic.ShareActivity;
import com.weltetia.tracker.EventCollector;

public final class ShareCloseClickListener implements View.OnClickListener {
    public final ShareActivity activity;

    public ShareCloseClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        EventCollector.onViewPreClickedStatic(view);
        activity.finish();
    }
}
