/*
 * Receives BaseEvent objects, ignores all but NewMessageRedInfo, and turns them into a badge
 * update on navigation button 11. It maps the event to a badge state, looks up the fragment and
 * the button, and posts a RedDotUpdateTask on the activity's handler.
 */
package app.navigation;

import app.mainframe.MainFrameHelper;
import com.weltetia.app.mall.navigationbar.JDNavigationFragment;
import com.weltetia.cleanmvp.common.BaseEvent;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.messagecenter.view.NewMessageRedInfo;
import com.weltetia.common.unification.navigationbar.newbar.NavigationButton;

public final class MessageRedDotListener {
    public void onEventMainThread(BaseEvent event) {
        if (!(event instanceof NewMessageRedInfo)) {
            return;
        }

        NewMessageRedInfo redInfo = (NewMessageRedInfo) event;
        // 1: show the count, 0: show a plain red dot, -1: hide the badge
        int state = redInfo.num > 0 ? 1 : (redInfo.isShowRedDot() ? 0 : -1);
        MainFrameHelper helper = MainFrameHelper.instance;
        JDNavigationFragment fragment = helper.getNavigationFragment();
        NavigationButton messageButton = AppRuntimeManager.getInstance().getButton(11);

        // A missing fragment, button or activity drops the event instead of queuing it, so that
        // badge change is lost.
        if (fragment == null || messageButton == null) {
            return;
        }

        BaseActivity activity = helper.getActivity();
        if (activity == null) {
            return;
        }

        activity.getHandler().post(new RedDotUpdateTask(fragment, state, redInfo.num, messageButton));
    }
}
