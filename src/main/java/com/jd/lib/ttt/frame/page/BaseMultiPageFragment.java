/*
 * Base fragment whose whole content is one full-size MultiPageView, built once in onCreate and
 * returned by every onCreateView call. The host's activity results, key presses and this
 * fragment's checked state are forwarded to whichever page the pager currently shows. Scroll
 * reports from pages are passed on only when they come from that current page. Subclasses choose
 * paging and scrolling behaviour through the two abstract flags and react through the empty hooks.
 */
package com.jd.lib.ttt.frame.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.jd.lib.ttt.frame.interfaces.IKeyEvent;
import com.jd.lib.ttt.frame.interfaces.top.IMultiSliding;
import com.jd.lib.ttt.frame.interfaces.top.INotifyScroll;
import com.jd.lib.ttt.frame.view.MultiPageView;

import java.util.ArrayList;

import common.CommonIds;

public abstract class BaseMultiPageFragment extends Fragment implements IMultiSliding {

    public ConstraintLayout rootLayout;
    public ViewGroup contentGroup;
    public MultiPageView multiPageView;
    /**
     * Null until setChecked is first called, and read by isChecked as checked.
     */
    public Boolean checked = null;

    public final ArrayList<String> tags = new ArrayList<>();

    public abstract boolean isScrollEnabled();

    public abstract boolean isOffscreenPageLimited();

    public void onFirstChecked() {
    }

    public void onViewsCreated() {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Relies on onCreate having created multiPageView.
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, @Nullable KeyEvent event) {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof IKeyEvent) {
            IKeyEvent page = (IKeyEvent) currentFragment;
            if (page.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onScrollChange(int oldLeft, int oldTop, int left, int top, @Nullable Fragment fragment, String name) {
        // Ignores scroll from pages that are off screen, so only the visible page drives the
        // scroll listeners and onScrolled.
        if (fragment == null || multiPageView.getCurrentFragment() != fragment) {
            return;
        }
        // contentGroup is never assigned here, so a null value simply fails this test and only
        // onScrolled runs.
        if (contentGroup instanceof INotifyScroll) {
            INotifyScroll page = (INotifyScroll) contentGroup;
            page.onScrollChange(oldLeft, oldTop, left, top, fragment, name);
        }
        onScrolled(oldLeft, oldTop, left, top);
    }

    public void onScrolled(int oldLeft, int oldTop, int left, int top) {
        // Empty hook for subclasses.
    }

    @Override
    public final @Nullable
    Fragment getCurrentFragment() {
        return multiPageView.getCurrentFragment();
    }

    @Override
    public final boolean isChecked() {
        return checked != null ? checked : true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard keeps the view tree built only once, so a recreated view reuses the same
        // rootLayout and pages.
        if (rootLayout == null) {
            rootLayout = new ConstraintLayout(getContext());
            rootLayout.setId(CommonIds.rootId);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            rootLayout.setLayoutParams(params);
            addMultiPageView();
            // Runs after addMultiPageView so the hook can already use multiPageView.
            onViewsCreated();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootLayout;
    }

    public void addMultiPageView() {
        // The flags are read once here, so changing what the abstract methods return afterwards
        // has no effect on this pager.
        multiPageView = new MultiPageView(getContext(), true, isOffscreenPageLimited(), isScrollEnabled());
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
        );
        rootLayout.addView(multiPageView, params);
    }

    @Override
    public final void setChecked(boolean checked, @NonNull String from, @Nullable Bundle data) {
        // The first call only records the state and runs onFirstChecked; e.g. null then false
        // stores false without notifying any page.
        if (this.checked == null) {
            this.checked = checked;
            onFirstChecked();
        } else if (isChecked() != checked) {
            this.checked = checked;
            if (multiPageView != null) {
                multiPageView.notifyCurrentFragment(checked);
            }
        }
    }
}
