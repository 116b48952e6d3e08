/*
 * Binds a bottom navigation bar to the fragment cache inherited from PageSwitcher. Within this
 * class, bottomNav is assigned only in setupBottomNav. That method records the tab entity, picks
 * the starting tab index, caches the page fragment under it, and builds the TttBottomNavView with
 * a BottomNavListener. Until then, selectTab, getAnchorResult, updateAnchorStatus and
 * updateTabPageCheck return early. The anchor and pageCheck methods map a calling fragment back to
 * its tab index through the fragments SparseArray, then read or change that tab's BottomNaviItem
 * and redraw its BottomDraweeView. resetFragments and returnToFirstTab reset the page set and the
 * checked tab.
 */
package bottomtab;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jd.framework.json.JDJSONObject;
import com.jd.lib.ttt.frame.model.MultiPageEntity;
import com.jd.lib.ttt.page.fragment.MultiPageFragment;
import com.jd.lib.ttt.page.fragment.SimplePagerFragmentCreator;
import com.jd.lib.ttt.page.utils.BundleUtils;
import com.jd.lib.ttt.elbetix.bottom.BabelBottomNavView;
import com.jd.lib.ttt.elbetix.bottom.BottomDraweeView;
import com.jd.lib.ttt.elbetix.bottom.ComplexRadioGroup;
import com.jd.lib.ttt.elbetix.bottom.TttBottomNavView;
import com.jd.lib.ttt.elbetix.model.BottomNavTabEntity;
import com.jd.lib.ttt.elbetix.model.BottomNaviItem;
import com.jd.lib.ttt.elbetix.model.TopJumpEntity;
import com.jd.stat.security.feature.BottomNavListener;
import com.weltetia.app.mall.bundle.babeltools.BabelHybridUrlUtils;
import com.weltetia.common.babelrn.entity.BabelResult;
import com.weltetia.corelib.utils.Log;
import com.weltetia.jdsdk.mta.JDMtaUtils;

import java.util.List;

import app.layout.NaviItemMatcher;

/**
 * 负责UI层底tab配导航联动交互
 */
public final class BottomTabController extends PageSwitcher {
    /**
     * Id of this page's tab, compared with the tab id parsed from a fragment's url argument to
     * decide whether that fragment belongs to this controller.
     */
    public String tabId;
    public BottomNavTabEntity tabEntity;

    public LinearLayout navContainer;
    /**
     * Default tab index, copied from the entity in setupBottomNav after it has been clamped into
     * the tab list's range; returnToFirstTab switches back to it.
     */
    public int footTabIndex;
    public MultiPageEntity pageEntity;
    public TttBottomNavView bottomNav;
    public SimplePagerFragmentCreator pageFragment;


    /**
     * 按下标选中底部tab
     */
    public final BabelResult selectTab(String index) {
        if (bottomNav == null) {
            return new BabelResult(false, "noNavi");
        }

        try {
            // A non-numeric index makes parseInt throw, so the caller gets the "exception" result
            // instead of false.
            int tabIndex = Integer.parseInt(index);
            TttBottomNavView nav = bottomNav;
            List<BottomNaviItem> items = nav.tabs;
            boolean result = false;
            // The result is true whenever the index lies inside the tab list, even if the radio
            // group is missing or has too few children and nothing gets checked; e.g. "2" with
            // three tabs gives true, "3" or "-1" gives false.
            if (items != null && items.size() > tabIndex && tabIndex >= 0) {
                BabelBottomNavView navView = nav.navView;
                ComplexRadioGroup group = navView.navRadioGroup;
                if (group != null && tabIndex < group.getChildCount()) {
                    navView.navRadioGroup.check(tabIndex);
                }
                result = true;
            }
            return new BabelResult(result, "final");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new BabelResult(false, "exception");
    }

    /**
     * Returns a JSON object for the fragment's tab only when that tab's anchorSwitch is "1" and it
     * has an anchorConfig. The object holds this tabId and the anchor's moduleId and
     * paginationParam; every other path gives a default BabelResult.
     */
    public final BabelResult getAnchorResult(Fragment fragment) {
        if (fragment == null || bottomNav == null) {
            return new BabelResult();
        }

        int tabIndex = indexOfFragment(fragment);
        if (tabIndex < 0) {
            //获取不到tab下标时，尝试通过父Fragment修正一次
            Fragment parent = fragment.getParentFragment();
            if (parent == null) {
                return new BabelResult();
            }

            // The parent fallback applies only when the fragment's own url argument carries this
            // controller's tab id, so a nested fragment of another tab is not mapped to one of
            // these tabs.
            Bundle bundle = fragment.getArguments();
            boolean myTab = false;
            if (bundle != null) {
                String url = bundle.getString("url");
                myTab = TextUtils.equals(tabId, BundleUtils.getTabId(url));
            }

            if (!myTab) { //url中的TabId非自己
                return new BabelResult();
            }

            // For the fragment class named in the string, the cached tab fragment is the
            // grandparent, so the lookup climbs one level more. If that grandparent is null,
            // indexOfFragment returns -1 and the default result follows.
            if (TextUtils.equals("com.jd.lib.babel.view.activity.BabelMFragment", fragment.getClass().getName())) {
                parent = parent.getParentFragment();
            }
            tabIndex = indexOfFragment(parent);
        }

        if (tabIndex >= 0) {
            BottomNaviItem item = bottomNav.getTabItem(tabIndex);
            if (item == null || item.anchorConfig == null || !"1".equals(item.anchorSwitch)) {
                return new BabelResult();
            }

            BabelResult result = new BabelResult(true);
            JDJSONObject object = new JDJSONObject();
            object.put("mTabId", tabId);
            object.put("moduleId", item.anchorConfig.moduleId);
            object.put("paginationParam", item.anchorConfig.paginationParam);
            result.obj = object;
            return result;
        }
        return new BabelResult();
    }

    /**
     * 返回Fragment对应的tab下标，找不到返回-1
     */
    public final int indexOfFragment(Fragment f) {
        if (f != null && fragments != null) {
            // SparseArray.indexOfValue compares by identity and returns a position rather than a
            // key, so keyAt converts it; e.g. with {0: A, 3: B}, B sits at position 1 and keyAt(1)
            // gives tab 3.
            int index = fragments.indexOfValue(f);
            if (index >= 0) {
                return fragments.keyAt(index);
            }
        }
        return -1;
    }


    /**
     * 移除除目标外的所有Fragment，并显示目标Fragment
     */
    public final void resetFragments(Fragment fragment) {
        // The bar built by setupBottomNav was added to this container, so it is removed along with
        // everything else.
        if (navContainer != null) {
            navContainer.removeAllViews();
        }

        SparseArray<Fragment> fragmentList = fragments;
        int size = fragmentList.size();
        for (int i = 0; i < size; i++) {
            Fragment f = fragmentList.valueAt(i);
            if (f != null && f.isAdded() && f != fragment) {
                // Each removal is committed synchronously in its own transaction. A fragment that
                // is already being removed still gets an empty commit.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (!f.isRemoving()) {
                    transaction.remove(f);
                }
                transaction.commitNowAllowingStateLoss();
            }
        }
        // The cache is emptied before showFragment, so its hide loop finds nothing and the target
        // is not cached again; indexOfFragment returns -1 for it until something puts it back.
        fragmentList.clear();
        showFragment(fragment);
    }

    /**
     * 配置了回默认Tab时，切换到默认Tab
     */
    public final boolean returnToFirstTab() {
        // Acts only when the entity's returnFirstTab is "1", the bar exists and another tab is
        // current. It returns true only if footTabIndex is below the radio group's child count and
        // that tab was checked.
        if (tabEntity != null && "1".equals(tabEntity.returnFirstTab)
                && bottomNav != null
                && currentIndex != footTabIndex) {
            TttBottomNavView nav = bottomNav;
            BabelBottomNavView navBabel;
            if (nav != null && (navBabel = nav.navView) != null && navBabel.navRadioGroup != null) {
                ComplexRadioGroup gp = navBabel.navRadioGroup;
                int index = footTabIndex;
                if (index < gp.getChildCount()) {
                    gp.check(index);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 上报底部导航点击埋点
     */
    public final void reportTabJump(TopJumpEntity entity, BottomNavTabEntity navEntity) {
        try {
            // Without a jump entity, both the srv value and the ext data are sent as empty
            // strings.
            String srv = "";
            if (entity != null) {
                srv = entity.getSrv();
            }

            JDMtaUtils.sendClickDataWithExt(activity, "Babel_AnchorBNavTab", srv,
                                            "", navEntity.pageInfo.getPageId(), navEntity.pageInfo.getPageName(),
                                            navEntity.pageInfo.getPageParam(), "",
                                            entity != null ?
                                                    entity.srvData :
                                                    "", null);
        } catch (Throwable e) {
            // Any Throwable is swallowed here, including one raised by a null navEntity or
            // pageInfo; the trace is printed only when Log.E is set.
            if (Log.E) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves the fragment's tab the same way as getAnchorResult. It then sets the tab item's
     * checked status from the status string and redraws its view, returning true once a tab item
     * is found, whether or not anything changed.
     */
    public final BabelResult updateAnchorStatus(Fragment fragment, String status) {
        if (fragment == null || bottomNav == null) {
            return new BabelResult();
        }

        int tabIndex = indexOfFragment(fragment);
        if (tabIndex < 0) {
            //获取不到tab下标时，尝试通过父Fragment修正一次
            Fragment parent = fragment.getParentFragment();
            if (parent == null) {
                return new BabelResult();
            }

            Bundle bundle = fragment.getArguments();
            boolean myTab = false;
            if (bundle != null) {
                String url = bundle.getString("url");
                myTab = TextUtils.equals(tabId, BundleUtils.getTabId(url));
            }

            if (!myTab) { //url中的TabId非自己
                return new BabelResult();
            }

            if (TextUtils.equals("com.jd.lib.babel.view.activity.BabelMFragment", fragment.getClass().getName())) {
                parent = parent.getParentFragment();
            }
            tabIndex = indexOfFragment(parent);
        }

        if (tabIndex >= 0) {
            BottomNaviItem item = bottomNav.getTabItem(tabIndex);
            if (item == null) {
                return new BabelResult();
            }

            // An item without anchorConfig keeps moduleId empty, which the next check treats like
            // a non-current tab: success with no change.
            String moduleId = "";
            if (item.anchorConfig != null) {
                moduleId = item.anchorConfig.moduleId;
            }
            //如果当前非本tab 就直接返回
            if (currentIndex != tabIndex || TextUtils.isEmpty(moduleId)) {
                return new BabelResult(true);
            }

            BabelBottomNavView navView1;
            TttBottomNavView nav = bottomNav;
            BottomDraweeView view = null;
            if (nav != null && (navView1 = nav.navView) != null && navView1.navRadioGroup != null) {
                // The radio group child at the tab index is taken as that tab's view; if it is not
                // a BottomDraweeView, the method succeeds without updating anything.
                View v = navView1.navRadioGroup.getChildAt(tabIndex);
                if (v instanceof BottomDraweeView) {
                    view = (BottomDraweeView) v;
                }
            }

            if (view == null) {
                return new BabelResult(true);
            }

            //更新锚点状态，只有不属于当前状态才会进行状态切换。
            if ("none".equals(status) && item.getCheckedStatus() != 1) {
                item.setCheckedStatus(1);
                view.updateLayout();
            }
            else if ("default".equals(status) && item.getCheckedStatus() != 2) {
                item.setCheckedStatus(2);
                view.updateLayout();
            }
            else if ("selected".equals(status) && item.getCheckedStatus() != 3) {
                item.setCheckedStatus(3);
                view.updateLayout();
            }
            // Status strings map to none=1, default=2 and selected=3; e.g. "selected" on an item
            // at 2 sets 3 and relays out. An unknown string matches no branch and still returns
            // true.
            return new BabelResult(true);
        }
        return new BabelResult();
    }

    /**
     * 装配底部导航条组件
     */
    public final void setupBottomNav(BottomNavTabEntity nav, MultiPageFragment page, LinearLayout layout) {
        // Without a container nothing is set up, so bottomNav stays null and the other tab methods
        // keep returning early.
        if (navContainer == null) {
            return;
        }

        // nav is dereferenced before any check, so it must not be null; a null tabList also resets
        // footTabIndex to 0.
        List<BottomNaviItem> list = nav.tabList;
        //默认第一Tab，但是如果初始值不对，就归0
        if (list == null || nav.footTabIndex < 0 || nav.footTabIndex >= list.size()) {
            // e.g. footTabIndex 5 with three tabs, or -1, becomes 0; the clamped value is written
            // back into the entity as well.
            nav.footTabIndex = 0;
        }
        footTabIndex = nav.footTabIndex;

        String url = null;
        if (page != null && page.getArguments() != null) {
            url = page.getArguments().getString("url");
        }
        int tabIndex;
        // The url is matched against the tabs only when findInTopTab is off and the page has a
        // url. The first tab matching the query-free path wins, and with no match the default tab
        // is used.
        if (!nav.findInTopTab && !TextUtils.isEmpty(url)) {
            tabIndex = -1;
            if (!TextUtils.isEmpty(url) && nav.tabList != null) {
                //按去掉参数的url匹配对应的tab
                int size = nav.tabList.size();
                String path = BabelHybridUrlUtils.excludeQuery(url);
                for (int i = 0; i < size; i++) {
                    BottomNaviItem tabItem = nav.tabList.get(i);
                    if (NaviItemMatcher.INSTANCE.isTargetItem(tabItem, path)) {
                        tabIndex = i;
                        break;
                    }
                }
            }
            if (tabIndex < 0) {
                tabIndex = nav.footTabIndex;
            }
        }
        else {
            tabIndex = nav.footTabIndex;
        }

        //缓存实体
        tabEntity = nav;

        // The given page becomes the cached fragment for the chosen tab, and that tab becomes
        // current.
        fragments.put(tabIndex, page);
        currentIndex = tabIndex;

        //tab自己开关，如果开的话，url中的TabId是否和本页签是同一个。
        BottomNaviItem item = list != null ? list.get(tabIndex) : null;
        if (item != null && item.anchorSwitch() && !TextUtils.isEmpty(url)) {
            boolean pageCheck = false;
            //有TabId参数，且和自己相等
            String tabId = BundleUtils.getTabId(url);
            if (!TextUtils.isEmpty(tabId) && TextUtils.equals(tabId, this.tabId)) {
                pageCheck = true;
            }
            // pageCheck is set only for anchor-enabled tabs opened by url, and becomes true only
            // when the url's tab id is non-empty and equals this controller's tabId.
            item.pageCheck = pageCheck;
        }

        pageEntity = new MultiPageEntity();
        pageEntity.bottomNaviEntity = nav;
        pageFragment = new SimplePagerFragmentCreator(activity);

        //加入底部 导航条
        LinearLayout container = navContainer;

        TttBottomNavView bottomNav = new TttBottomNavView(activity);
        this.bottomNav = bottomNav;
        bottomNav.setup(activity, nav, tabIndex);
        container.addView(bottomNav);

        bottomNav.setOnCheckedChangeListener(new BottomNavListener(this, nav));

        // The cast requires layout to have ConstraintLayout.LayoutParams, otherwise it throws; the
        // margin change is applied through setLayoutParams so the layout picks it up.
        ConstraintLayout.LayoutParams lp_group =
                (ConstraintLayout.LayoutParams) layout.getLayoutParams();
        lp_group.bottomMargin = -6;
        layout.setLayoutParams(lp_group);
    }

    /**
     * 更新tab的pageCheck状态并刷新
     */
    public final BabelResult updateTabPageCheck(Fragment fragment, String pageCheck) {
        if (fragment == null || bottomNav == null) {
            return new BabelResult();
        }

        // Unlike the anchor methods there is no parent fallback: only a fragment cached directly
        // under a tab index is handled.
        int index = indexOfFragment(fragment);
        if (index >= 0) {
            BottomNaviItem item = bottomNav.getTabItem(index);
            if (item == null) {
                return new BabelResult();
            }

            // Only the exact string "1" turns pageCheck on; null or any other value turns it off.
            item.pageCheck = TextUtils.equals("1", pageCheck);
            BabelBottomNavView navView1;
            TttBottomNavView nav = bottomNav;
            BottomDraweeView view = null;
            if (nav != null && (navView1 = nav.navView) != null && navView1.navRadioGroup != null) {
                View v = navView1.navRadioGroup.getChildAt(index);
                if (v instanceof BottomDraweeView) {
                    view = (BottomDraweeView) v;
                }
            }

            if (view != null) {
                view.updateLayout();
            }

            // Success is reported even when no BottomDraweeView was found to redraw.
            return new BabelResult(true);
        }
        return new BabelResult();
    }

}
