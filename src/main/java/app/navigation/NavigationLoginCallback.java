/*
 * Login callback tied to one navigation tab, holding the tab index, activity, navigation info and
 * flags captured when it was built. Both methods act only when the type or target is "Navigation".
 * On cancel it may turn immersive mode back on for the navigation fragment. On success it
 * refreshes for tab 4, opens the tab for tab 11, and does nothing for other indexes.
 */
package app.navigation;

import android.text.TextUtils;

import app.mainframe.MainFrameHelper;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.app.mall.navigationbar.JDNavigationFragment;
import com.weltetia.app.mall.navigationbar.NavigationBarUtil;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.login.ICancelLogin;
import com.weltetia.common.unification.customtheme.UnCustomThemeHelper;
import com.weltetia.common.unification.customtheme.entity.NavigationInfo;
import com.weltetia.common.unification.navigationbar.NavigationBase;
import com.weltetia.sdk.oklog.OKLog;

public final class NavigationLoginCallback implements ICancelLogin {
    public final AppRuntimeManager manager;
    public final boolean isImmersive;
    public final int tabIndex;
    public final BaseActivity activity;
    public final NavigationInfo navigationInfo;
    public final boolean isRemote;

    public NavigationLoginCallback(AppRuntimeManager manager, boolean isImmersive, int tabIndex, BaseActivity activity, NavigationInfo navigationInfo, boolean isRemote) {
        this.manager = manager;
        this.isImmersive = isImmersive;
        this.tabIndex = tabIndex;
        this.activity = activity;
        this.navigationInfo = navigationInfo;
        this.isRemote = isRemote;
    }

    @Override
    public void onCancel(String type) {
        if (!TextUtils.equals(type, "Navigation")) {
            return;
        }

        JDNavigationFragment fragment = MainFrameHelper.instance.getNavigationFragment();
        // Nothing is restored without a fragment, or unless isImmersive was true when this
        // callback was built.
        if (fragment == null || !this.isImmersive) {
            return;
        }

        try {
            if (OKLog.D) {
                int currentIndex = NavigationBase.getInstance().mCurrentIndex;
            }

            String immersiveConfig = JDMobileConfig.getInstance().getConfig("navigation", "immersiveNaviWithA", "value", "1");
            // Immersive stays off in these cases: mode "0" with the immersiveNaviWithA config set
            // to anything other than "1"; a skin type other than 0 or 2 while navigation is not
            // the default; dark mode. It also stays off when the fragment is already immersive,
            // which prevents applying it twice.
            if ((TextUtils.equals("0", NavigationBarUtil.getCurrentMode()) && !"1".equals(immersiveConfig))
                    || (UnCustomThemeHelper.getInstance().getSkinType() != 0
                    && UnCustomThemeHelper.getInstance().getSkinType() != 2
                    && !NavigationBase.navigationIsDafault)
                    || NavigationBarUtil.isDarkMode()
                    || fragment.immersive) {
                return;
            }

            // The flag is set before applyImmersive runs. If that call throws, the flag stays true
            // even though the look was not applied.
            fragment.immersive = true;
            fragment.applyImmersive(true);
        } catch (Exception exception) {
            // Failures are printed only in debug builds; otherwise they are silently dropped.
            if (OKLog.D) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(String target) {
        if (!TextUtils.equals("Navigation", target)) {
            return;
        }

        // Only tabs 4 and 11 have login follow-ups here, and only tab 11 uses the stored manager
        // and activity.
        if (this.tabIndex == 4) {
            AppRuntimeManager.refreshAfterLogin();
        } else if (this.tabIndex == 11) {
            AppRuntimeManager.openTabAfterLogin(this.manager, this.activity, this.tabIndex, this.navigationInfo, this.isRemote);
        }
    }
}
