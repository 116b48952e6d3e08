/*
 * Reacts to bottom navigation data for a multi-page activity by deciding whether to build,
 * rebuild, remove or ignore its bottom tab bar. onChanged walks an ordered chain of checks on the
 * entity, the first match wins, and several branches do nothing. The state shared with the
 * activity is its subPageDelegate. It is created here from the first usable non-cached or allowed
 * entity with two or more tabs. Later entities rebuild it only when the bar currently shows cached
 * data and the update switch allows it.
 */
package page.observers;

import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.jd.lib.ttt.page.R;
import com.jd.lib.ttt.page.TTTMultiPageActivity;
import com.jd.lib.ttt.page.fragment.MultiPageFragment;
import com.jd.lib.ttt.page.utils.BabelSwitchConfig;
import com.jd.lib.ttt.elbetix.model.BottomNavTabEntity;
import bottomtab.BottomTabController;

/**
 * 通知更新导航数据
 */
public final class BottomNavObserver implements Observer {

    public final TTTMultiPageActivity activity;

    public BottomNavObserver(TTTMultiPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        BottomNavTabEntity bottomNavTabEntity = (BottomNavTabEntity) obj;

        int i = TTTMultiPageActivity.initialActionCode;
        TTTMultiPageActivity activity = this.activity;

        activity.getClass();

        // Only style "0" is handled, so a null entity or any other style leaves the bar as it is.
        // forceRemove is tested before the cache and tab-count checks, so it removes the tabs even
        // when the data came from cache.
        if (bottomNavTabEntity == null || !TextUtils.equals("0", bottomNavTabEntity.bottomTabStyle)) {
        } else if (bottomNavTabEntity.forceRemove) {
            // 需要不展示
            if (activity.subPageDelegate != null)
                activity.subPageDelegate.resetFragments(activity.multiPageFragment);
        } else if (bottomNavTabEntity.fromCache && !BabelSwitchConfig.INSTANCE.showBottomNaviInCache(activity.tabId)) {
            // 缓存数据不展示
        } else if (bottomNavTabEntity.tabList == null || bottomNavTabEntity.tabList.size() <= 1) {
            // One tab or none from fresh data removes an existing bar. The same count from cached
            // data leaves the current bar in place.
            if (!bottomNavTabEntity.fromCache) {
                if (activity.subPageDelegate != null)
                    activity.subPageDelegate.resetFragments(activity.multiPageFragment);
            }
        } else if (activity.subPageDelegate == null) {
            // This is the first entity with two or more tabs. The controller gets an empty
            // fragment cache and is registered as the delegate before setup, so later entities go
            // to the update branches below.
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            String tabId = activity.tabId;
            BottomTabController controller = new BottomTabController();
            controller.activity = activity;
            controller.fragmentManager = supportFragmentManager;
            controller.fragments = new SparseArray<>();
            controller.tabId = tabId;
            activity.subPageDelegate = controller;

            MultiPageFragment multiPageFragment = activity.multiPageFragment;
            LinearLayout mainLayout = (LinearLayout) activity.findViewById(R.Id.layout_main);
            LinearLayout bottomLayout = (LinearLayout) activity.findViewById(R.Id.layout_bottom);
            // A freshly created controller has no bottomNav yet, so this runs. The bottom
            // container is assigned first because setupBottomNav only receives the main layout.
            if (controller.bottomNav == null) {
                controller.navContainer = bottomLayout;
                controller.setupBottomNav(bottomNavTabEntity, multiPageFragment, mainLayout);
            }
        } else if (!BabelSwitchConfig.INSTANCE.canBottomNaviUpdate(activity.tabId)) {
            // 不刷新
        } else if (!(activity.subPageDelegate instanceof BottomTabController)) {
        } else if (activity.subPageDelegate.tabEntity == null || !activity.subPageDelegate.tabEntity.fromCache) {
        } else {
            // Reached only when the existing bar was built from cached data and the switch allows
            // updates, so a bar built from fresh data is never replaced. Its fragments are reset,
            // then the bar is set up again from the new entity.
            MultiPageFragment multiPageFragment = activity.multiPageFragment;
            LinearLayout linearLayout = (LinearLayout) activity.findViewById(R.Id.layout_main);

            activity.subPageDelegate.resetFragments(multiPageFragment);
            activity.subPageDelegate.setupBottomNav(bottomNavTabEntity, multiPageFragment, linearLayout);
        }
    }
}
