/*
 * Success listener for an install request that then opens the tab at tabIndex with the given
 * navigation info. A remote config switch decides between two paths: call jumpToTab directly on
 * the callback's thread, or post a NavigationUiTask with the same arguments to the UI thread.
 */
package app.navigation;

import android.text.TextUtils;

import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.aura.provided.api.AuraInstallRequest;
import com.weltetia.common.unification.customtheme.entity.NavigationInfo;
import com.weltetia.common.unification.navigationbar.utils.NaviCommonUtil;

public final class NavigationInstallListener implements AuraInstallRequest.IOnSuccessListener {
    public final AppRuntimeManager manager;
    public final int tabIndex;
    public final NavigationInfo navigationInfo;
    public final boolean fromRemote;

    public NavigationInstallListener(AppRuntimeManager manager, int tabIndex, NavigationInfo navigationInfo, boolean fromRemote) {
        this.manager = manager;
        this.tabIndex = tabIndex;
        this.navigationInfo = navigationInfo;
        this.fromRemote = fromRemote;
    }

    @Override
    public void onSuccess() {
        // Degrade switch: jump directly instead of posting to the UI thread
        boolean shouldRunDirect = TextUtils.equals(
                JDMobileConfig.getInstance().getConfig("navigation", "degradeSwitch", "unJumpThread", "0"),
                "1"
        );

        // Only the exact string "1" selects the direct jump. The default "0", and any other value,
        // posts to the UI thread instead.
        if (shouldRunDirect) {
            AppRuntimeManager.jumpToTab(this.tabIndex, this.navigationInfo, this.fromRemote);
            return;
        }

        // Only this path passes the manager along; the direct jump is a static call that takes no
        // manager.
        NaviCommonUtil.runOnUiThread(new NavigationUiTask(this.manager, this.tabIndex, this.navigationInfo, this.fromRemote));
    }
}
