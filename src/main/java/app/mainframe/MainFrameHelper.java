/*
 * Eagerly created shared helper that gives access to the main frame activity and its navigation
 * fragment.
 */
package app.mainframe;

import com.weltetia.app.mall.MainFrameActivity;
import com.weltetia.app.mall.navigationbar.JDNavigationFragment;
import com.weltetia.common.BaseActivity;

import holder.MainFrameHolder;

public final class MainFrameHelper {

    public static final MainFrameHelper instance = new MainFrameHelper();

    public MainFrameHolder activityRef;

    public BaseActivity getActivity() {
        // activityRef only gates the lookup; the activity itself comes from the static
        // MainFrameHolder.getActivity, and null is returned when activityRef is unset.
        if (activityRef != null) {
            return MainFrameHolder.getActivity();
        }
        return null;
    }

    public JDNavigationFragment getNavigationFragment() {
        if (activityRef != null) {
            MainFrameActivity activity = MainFrameHolder.getActivity();
            if (activity != null) {
                return activity.navigationFragment;
            }
        }
        return null;
    }
}
