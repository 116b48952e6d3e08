/*
 * Click handler that either jumps straight back or opens a jump list, using the activity,
 * container and drag view given at construction.
 */
package app.kepler;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.weltetia.common.kepler.DragView;
import com.weltetia.common.kepler.KeplerJumpUtils;
import com.weltetia.tracker.EventCollector;

public final class KeplerJumpClickListener implements View.OnClickListener {

    public final KeplerJumpUtils jumpUtils;
    public final FragmentActivity activity;
    public final ViewGroup container;
    public final DragView dragView;

    public KeplerJumpClickListener(KeplerJumpUtils jumpUtils, FragmentActivity activity, ViewGroup container, DragView dragView) {
        this.jumpUtils = jumpUtils;
        this.activity = activity;
        this.container = container;
        this.dragView = dragView;
    }

    @Override
    public void onClick(View v) {
        // The click is passed to the event collector and reported before any navigation happens.
        EventCollector.onViewPreClickedStatic(v);
        KeplerJumpUtils.reportClick(activity, 1);
        boolean hasMoreThanOne = KeplerJumpUtils.hasMoreThanOne();
        // With at most one target the tap jumps back; with more, the first tap shows the list, and
        // a tap while the list is flagged as showing jumps back.
        if (!hasMoreThanOne) {
            KeplerJumpUtils.jumpBack(activity, container, dragView);
        } else {
            if (!KeplerJumpUtils.jumpListShowing) {
                KeplerJumpUtils.showJumpList(activity, container, dragView);
            } else {
                KeplerJumpUtils.jumpBack(activity, container, dragView);
            }
        }
    }
}
