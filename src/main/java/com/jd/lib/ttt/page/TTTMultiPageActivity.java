/*
 * Hosts a multi-page screen. onCreate strips tttparams from the launching "url" extra and reads
 * mTabId and hdTimerId from it. It wires two activity-scoped view models to bottom-navigation and
 * task-float observers, then commits a MultiPageFragment marked as the main page into the main
 * layout. Back keys, title back and activity results go first to the first visible fragment and
 * then to subPageDelegate, which may consume them by returning to its first tab. Fragments reach
 * that controller through sendEvent, keyed by event id.
 */
package com.jd.lib.ttt.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.jd.lib.ttt.frame.interfaces.IKeyEvent;
import com.jd.lib.ttt.page.fragment.MultiPageFragment;
import com.jd.lib.ttt.page.model.TTTActivityLoadViewModel;
import com.jd.lib.ttt.page.model.TTTActivityViewModel;
import com.jd.lib.ttt.page.utils.BabelSwitchConfig;
import com.weltetia.app.mall.bundle.babeltools.BabelURLUtils;
import com.weltetia.app.mall.bundle.marketing_sdk.floatview.TaskFloatViewHelper;
import com.weltetia.aura.FragmentRestoreUtils;
import com.weltetia.common.BaseActivity;
import com.weltetia.common.InterveneReturnHelper;
import com.weltetia.common.babelrn.common.ISendActivityEvent;
import com.weltetia.common.babelrn.entity.BabelResult;
import com.weltetia.common.unification.router.JDRouter;

import java.util.List;

import page.observers.BottomNavObserver;
import page.observers.TaskFloatObserver;

import bottomtab.BottomTabController;

public class TTTMultiPageActivity extends BaseActivity implements
        ISendActivityEvent {
    public  MultiPageFragment multiPageFragment;
    public String sourceUrl = "";
    public String url;
    public String tabId;
    public String timerId;
    public static final int initialActionCode = 0;

    /**
     * Every use is guarded by an instanceof check, which is false for null, so while this is unset
     * those paths fall through to the default behaviour.
     */
    public BottomTabController subPageDelegate;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, which is where the support fragment manager restores
        // fragments from the saved state.
        FragmentRestoreUtils.stopRestoreFragment(savedInstanceState);
        statusBarTransparentEnable = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tttmultipage);
        setUseBasePV(false);
        url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            sourceUrl = url;
            // Removes the tttparams query parameter in three shapes. The first pattern turns
            // "p?a=1&tttparams=x&b=2" into "p?a=1&b=2", the second turns "p?tttparams=x&b=2" into
            // "p?b=2", and the third turns "p?tttparams=x" into "p".
            sourceUrl = sourceUrl
                    .replaceAll("&tttparams=[^&]*", "")
                    .replaceAll("\\?tttparams=[^&]*&", "?")
                    .replaceAll("\\?tttparams=[^&]*$", "");
        } else {
            sourceUrl = "";
        }
        tabId = BabelURLUtils.getQueryParameter(url, "mTabId");
        timerId = BabelURLUtils.getQueryParameter(url, "hdTimerId");
        TTTActivityViewModel activityViewModel = new ViewModelProvider(this).get(TTTActivityViewModel.class);
        activityViewModel.getBottomNavTab().observe(this, new BottomNavObserver(this));
        activityViewModel.setSourceUrl(sourceUrl);

        TTTActivityLoadViewModel activityLoadViewModel = new ViewModelProvider(this).get(TTTActivityLoadViewModel.class);
        activityLoadViewModel.getLoad().observe(this, new TaskFloatObserver(this));

        // Called after setContentView so the layout_main container exists when the transaction
        // commits synchronously.
        addHomeFragment();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        TaskFloatViewHelper.INSTANCE.onTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The intent extras become the fragment's arguments unchanged, and the main-page flag is what
     * CheckedChangeListener checks before sending showSubPage back here.
     */
    protected void addHomeFragment() {
        MultiPageFragment tttMultiPageFragment = new MultiPageFragment();
        Bundle bundle = getIntent().getExtras();
        tttMultiPageFragment.setArguments(bundle);
        tttMultiPageFragment.isMainPage = true;

        int layout_main = R.Id.layout_main;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment is newly built, so this check passes. commitNowAllowingStateLoss runs the
        // replace synchronously even after state has been saved, so multiPageFragment refers to an
        // added fragment once the method returns.
        if (!tttMultiPageFragment.isAdded()) {
            ft.replace(layout_main, tttMultiPageFragment);
        }
        ft.commitNowAllowingStateLoss();
        this.multiPageFragment = tttMultiPageFragment;
    }

    /**
     * Returns the first fragment in the manager's list that is currently visible, or null when the
     * manager is null or none is visible. Only direct fragments of that manager are checked, not
     * nested children.
     */
    public static Fragment findVisibleFragment(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return null;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = findVisibleFragment(getSupportFragmentManager());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onDestroy() {
        // clear JDHome Data
        JDRouter.to("JDHomeBargainModule", "destroyInMemoryStore").jump(this);
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // For the back key, the visible fragment gets the first chance when it implements
            // IKeyEvent. If it declines, the tab controller may consume the press by returning to
            // its first tab. Otherwise, and for every other key, the default handling runs.
            case KeyEvent.KEYCODE_BACK:
                Fragment fragment = findVisibleFragment(getSupportFragmentManager());
                if (fragment instanceof IKeyEvent) {
                    if (((IKeyEvent) fragment).onKeyDown(keyCode, event)) {
                        return true;
                    }
                }
                if (subPageDelegate instanceof BottomTabController) {
                    boolean firstTab = subPageDelegate.returnToFirstTab();
                    if (firstTab) {
                        return true;
                    }
                }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 标题回退按钮返回事件
     */
    @Override
    public final void onTitleBack() {
        // 先处理主动诱导传递过来的返回值
        if (BabelSwitchConfig.INSTANCE.openHandleReturn()) {
            if (InterveneReturnHelper.handleInterveneReturn(this)) {
                return;
            }
        }
        // As in onKeyDown, a switch back to the first tab consumes the title back; with no
        // controller, or no switch, the base back behaviour runs.
        boolean firstTab = false;
        if (subPageDelegate instanceof BottomTabController) {
            firstTab = subPageDelegate.returnToFirstTab();
        }
        if (!firstTab) {
            super.onTitleBack();
        }
    }


    @Override
    public final BabelResult sendEvent(final String eventId, final String param, final Object obj, final Bundle ext) {
        if (TextUtils.isEmpty(eventId)) {
            return new BabelResult();
        }
        try {
            // Each known id needs a controller, and all but footNavPageSelect also need obj to be
            // a Fragment. Unknown ids or unmet conditions break out to the default result. For
            // example, CheckedChangeListener sends showSubPage with "1" or "0" and its
            // MultiPageFragment as obj.
            switch (eventId) {
                case "setTargetFloorVisible":
                    if (subPageDelegate instanceof BottomTabController) {
                        if (obj instanceof Fragment) {
                            return subPageDelegate.updateAnchorStatus((Fragment) obj, param);
                        }
                    }
                    break;
                case "showSubPage":
                    if (subPageDelegate instanceof BottomTabController) {
                        if (obj instanceof Fragment) {
                            return subPageDelegate.updateTabPageCheck((Fragment) obj, param);
                        }
                    }
                    break;
                case "footNavPageSelect":
                    if (subPageDelegate instanceof BottomTabController) {
                        return subPageDelegate.selectTab(param);
                    }
                    break;
                case "getAnchorFloorInfo":
                    if (subPageDelegate instanceof BottomTabController) {
                        if (obj instanceof Fragment) {
                            return subPageDelegate.getAnchorResult((Fragment) obj);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            // An exception from the controller becomes a failed result carrying the exception text
            // instead of propagating to the sender.
            return new BabelResult(false, e.toString());
        }
        return new BabelResult();
    }
}
