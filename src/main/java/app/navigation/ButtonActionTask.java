/*
 * Runnable that builds the tap action for one navigation button. It asks the shared
 * AppRuntimeManager for the tab target of this index and navigation info, wraps the target and
 * index in a NetworkParamsBridge, attaches the navigation info, and hands the result to the
 * button.
 */
package app.navigation;

import com.weltetia.common.unification.customtheme.entity.NavigationInfo;
import com.weltetia.common.unification.navigationbar.newbar.NavigationButton;

public final class ButtonActionTask implements Runnable {
    public final NavigationButton button;
    public final int index;
    public final NavigationInfo navigationInfo;

    public ButtonActionTask(NavigationButton button, int index, NavigationInfo navigationInfo) {
        this.button = button;
        this.index = index;
        this.navigationInfo = navigationInfo;
    }

    @Override
    public void run() {
        AppRuntimeManager runtime = AppRuntimeManager.getInstance();
        NetworkParamsBridge params = new NetworkParamsBridge(runtime.getTabTarget(this.index, this.navigationInfo), this.index);
        params.navigationInfo = this.navigationInfo;
        this.button.setButtonAction(params);
    }
}
