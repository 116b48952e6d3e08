/*
 * Packages one tab jump as a Runnable so it can be posted and run later; run hands the stored tab
 * index, navigation info and remote flag to the static AppRuntimeManager.jumpToTab.
 */
package app.navigation;

import com.weltetia.common.unification.customtheme.entity.NavigationInfo;

/** Opens the tab on the UI thread once its plugin is installed. */
public final class NavigationUiTask implements Runnable {
    public final AppRuntimeManager manager;
    public final int tabIndex;
    public final NavigationInfo navigationInfo;
    /**
     * Passed to jumpToTab as is; the tab bar's own clicks pass false.
     */
    public final boolean fromRemote;

    public NavigationUiTask(AppRuntimeManager manager, int tabIndex, NavigationInfo navigationInfo, boolean fromRemote) {
        this.manager = manager;
        this.tabIndex = tabIndex;
        this.navigationInfo = navigationInfo;
        this.fromRemote = fromRemote;
    }

    @Override
    public void run() {
        AppRuntimeManager.jumpToTab(tabIndex, navigationInfo, fromRemote);
    }
}
