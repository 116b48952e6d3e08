/*
 * Runnable that hands a badge update to the fragment's updateMessageBadge. It passes the state (1
 * count, 0 dot, -1 hidden, as MessageRedDotListener maps it), the message count and the target
 * button.
 */
package app.navigation;

import com.weltetia.app.mall.navigationbar.JDNavigationFragment;
import com.weltetia.common.unification.navigationbar.newbar.NavigationButton;

public final class RedDotUpdateTask implements Runnable {
    public final JDNavigationFragment fragment;
    public final int state;
    public final int num;
    public final NavigationButton button;

    public RedDotUpdateTask(JDNavigationFragment fragment, int state, int num, NavigationButton button) {
        this.fragment = fragment;
        this.state = state;
        this.num = num;
        this.button = button;
    }

    @Override
    public void run() {
        this.fragment.updateMessageBadge(this.state, this.num, this.button);
    }
}
