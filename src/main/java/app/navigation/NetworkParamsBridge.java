package app.navigation;

import android.view.View;

import app.mainframe.MainFrameHelper;
import com.weltetia.app.mall.navigationbar.JDNavigationFragment;
import com.weltetia.common.deeplinkhelper.DeepLinkLoginHelper;
import com.weltetia.common.unification.customtheme.entity.NavigationInfo;

/**
 * The click action of one bottom-bar tab: selects its target tab (a navigation id). The tabs
 * NavigationLoginCallback opens after a sign-in (4 and 11) go through the sign-in first, which
 * answers at once when a user is already signed in.
 */
public final class NetworkParamsBridge implements View.OnClickListener {
    public final int target;
    public final int index;
    public NavigationInfo navigationInfo;

    public NetworkParamsBridge(int target, int index) {
        this.target = target;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        if (this.target < 0) {
            return;
        }
        if (this.target == 4 || this.target == 11) {
            JDNavigationFragment fragment = MainFrameHelper.instance.getNavigationFragment();
            NavigationLoginCallback callback = new NavigationLoginCallback(AppRuntimeManager.getInstance(),
                    fragment != null && fragment.immersive, this.target, MainFrameHelper.instance.getActivity(),
                    this.navigationInfo, false);
            DeepLinkLoginHelper.startLoginActivity(view.getContext(), null, callback, "Navigation");
            return;
        }
        AppRuntimeManager.jumpToTab(this.target, this.navigationInfo, false);
    }
}
