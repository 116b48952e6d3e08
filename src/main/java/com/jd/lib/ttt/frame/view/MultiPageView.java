/*
 * Hosts a pager of fragments under a top tab view and keeps the two in step. showView installs the
 * adapter, selects the first position, checks that page and, on its first call only, registers the
 * pager and tab listeners. A tab click goes through clickTabAction to setCurrentItem and is
 * reported as "tabClick"; a swipe arrives in onPageSelected, which unchecks the old page, checks
 * the new one and reports "pagerSelected". lastCheckedId, listener and isProgrammaticChange are
 * shared between both paths under syncLock, and the static accessors expose them to outside code.
 * A layout listener on the top view pads this view and shrinks the pager to fit below it.
 */
package com.jd.lib.ttt.frame.view;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.viewpager.widget.ViewPager;

import com.jd.lib.ttt.frame.R;
import com.jd.lib.ttt.frame.interfaces.ICheck;
import com.jd.lib.ttt.frame.interfaces.IKeyEvent;
import com.jd.lib.ttt.frame.interfaces.OnMultiPageCheckedChangeListener;
import com.jd.lib.ttt.frame.interfaces.top.IElbeTixView;
import com.jd.lib.ttt.frame.model.MultiPageEntity;
import com.jd.lib.ttt.frame.model.NaviItem;

import java.util.concurrent.atomic.AtomicBoolean;

public class MultiPageView extends RelativeLayout implements DefaultLifecycleObserver, IKeyEvent {

    protected IElbeTixView topView;
    protected ITTTViewPager viewPager;
    ITTTPagerAdapter adapter;
    private int lastCheckedId = 0;
    /**
     * Makes sure showView registers the page and tab listeners only on its first call.
     */
    private AtomicBoolean setListener = new AtomicBoolean();
    private OnMultiPageCheckedChangeListener listener;
    /**
     * True while setCurrentItem runs, so selection events raised by that call are not reported as
     * user actions.
     */
    private final AtomicBoolean isProgrammaticChange = new AtomicBoolean(false);
    private final Object syncLock = new Object();
    private int mParentHeight;

    public MultiPageView(Context context) {
        super(context);
        // The older pager ignores the offscreen and scroll flags.
        initView(false, true, false);
    }

    public MultiPageView(Context context, boolean isUseV2, boolean isOffscreenPageLimit, boolean isScroll) {
        super(context);
        initView(isUseV2, isOffscreenPageLimit, isScroll);
    }

    private void initView(Boolean isUseV2, boolean isOffscreenPageLimit, boolean isScroll) {
        if (isUseV2) {
            viewPager = new ViewPagerFixedV2(getContext(), isScroll);
            // An offscreen limit of 1 keeps neighbouring pages alive; 0 is used when no limit is
            // requested.
            viewPager.setOffscreenPageLimit(isOffscreenPageLimit ? 1 : 0);
        } else {
            viewPager = new ViewPagerFixed(getContext());
        }
        viewPager.setId(R.ViewIds.layout_id_frame_viewpager);
        LayoutParams lp;
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(lp);
        addView(viewPager.getView());
    }
    /**
     * Sizes the pager from the top view's bounds whenever that view's bottom edge or the parent's
     * height changes.
     */
    View.OnLayoutChangeListener onLayoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (MultiPageView.this.getParent() instanceof ViewGroup) {
                int parentHeight = ((ViewGroup) MultiPageView.this.getParent()).getHeight();
                // A zero height means the parent is not laid out yet, so sizing waits for a later
                // pass.
                if (parentHeight == 0) {
                    return;
                }
                if (bottom != oldBottom || parentHeight != mParentHeight) {
                    setHeight(parentHeight, v.getHeight());
                }
            }
        }
    };

    private void setOnLayoutChangeListener(View view) {
        // Removing first keeps the shared listener from being registered twice when showView runs
        // again on the same top view.
        view.removeOnLayoutChangeListener(onLayoutChangeListener);
        view.addOnLayoutChangeListener(onLayoutChangeListener);
    }

    public void setOnTabChangeListener(IElbeTixView elbeTix) {
        if (elbeTix == null) {
            return;
        }

        elbeTix.setOnCheckedChangeListener(new TabCheckListener(this));
    }

    public void setOnPageChangeListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                synchronized (syncLock) {
                    // E.g. from page 0 to 2: page 0 is unchecked and page 2 checked; reselecting
                    // the same page notifies nothing.
                    if (lastCheckedId != position) {
                        notifyFragment(lastCheckedId, false);
                        notifyFragment(position, true);
                    }
                    lastCheckedId = position;
                    // The null view group marks a swipe rather than a tab click.
                    if (!isProgrammaticChange.get() && listener != null) {
                        listener.onCheckedChanged(null, position,"pagerSelected");
                    }
                }
            }
        });
    }

    public void setPagerRestore(boolean isRestore) {
        viewPager.setPagerRestore(isRestore);
    }

    public void setOnMultiPageCheckedChangeListener(OnMultiPageCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void showView(MultiPageEntity entity, ITTTPagerAdapter adapter) {
        // Nothing happens without an entity and its top view.
        if (entity != null && entity.elbeTix != null) {
            topView = entity.elbeTix;
            // The adapter is replaced only when a different one is passed, so repeated calls keep
            // the existing pages.
            if (viewPager.getTTTAdapter() == null
                    || adapter != viewPager.getTTTAdapter()) {
                viewPager.setTTTAdapter(adapter);
                this.adapter = adapter;
            }
            topView.setViewPager(viewPager);
            int defSelectId = 0;
            if (entity.elbeTixEntity != null) {
                // Falls back to page 0 when the entity has no tab data.
                defSelectId = entity.elbeTixEntity.getFirstPosition();
            }
            if (this.adapter != null) {
                this.adapter.setCurrentItem(defSelectId);
            }

            viewPager.setCurrentItem(defSelectId, false);
            // Recorded here so the first later page change unchecks this page.
            lastCheckedId = defSelectId;

            // A failing page callback is logged instead of stopping listener registration below.
            try {
                notifyFragment(defSelectId, true);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (!setListener.getAndSet(true)) {
                setOnPageChangeListener();
                setOnTabChangeListener(topView);
            }
            // When the top view binds itself, it takes over sizing and the layout listener is
            // dropped; otherwise the listener sizes the pager.
            if (topView.bindPagerView(this)) {
                if (topView instanceof View) {
                    ((View) topView).removeOnLayoutChangeListener(onLayoutChangeListener);
                }
            } else {
                if (topView instanceof View) {
                    setOnLayoutChangeListener((View) topView);
                }
            }
        }
    }

    /**
     * 设置ViewPager的滑动状态
     *
     * @param isScroll      是否能滑动
     * @param topCanScroll  是否能横向滑动
     */
    public void setScroll(boolean isScroll, boolean topCanScroll) {
        viewPager.setScroll(isScroll);
        viewPager.setCanScrollHorizontally(topCanScroll);

    }

    public void notifyFragment(int index, boolean checked) {
        if (adapter == null) {
            return;
        }
        // Only pages implementing ICheck are told; the navigation item's bundle is passed along,
        // or null when there is none.
        Fragment fragment = adapter.getFragment(index);
        if (fragment instanceof ICheck) {
            NaviItem navigationEntity = adapter.getNavigationEntity(index);
            Bundle bundle = null;
            if (navigationEntity != null) {
                bundle = navigationEntity.bundle;
            }
            ((ICheck) fragment).setChecked(checked, "", bundle);
        }
    }

    public void notifyCurrentFragment(boolean checked) {
        if (viewPager == null) {
            return;
        }
        // Uses the pager's current index, which may differ from lastCheckedId during a change.
        notifyFragment(viewPager.getCurrentItem(), checked);
    }

    public Fragment getCurrentFragment() {
        if (viewPager != null && adapter != null) {
            return adapter.getFragment(viewPager.getCurrentItem());
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The current page handles the key first; the layout's own handling runs only if it
        // declines.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof IKeyEvent) {
            IKeyEvent key = (IKeyEvent) fragment;
            if (key.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    public void changeAdapter(ITTTPagerAdapter adapter) {
        if (adapter != null) {
            // Unlike showView, the adapter is swapped unconditionally and no page is selected or
            // notified.
            viewPager.setTTTAdapter(adapter);
            this.adapter = adapter;
        }
    }

    public ITTTViewPager getViewPager() {
        return viewPager;
    }

    public int getCurrentItem() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        // 0 is returned when no pager exists.
        return 0;
    }

    public void setCurrentItem(int index) {
        synchronized (syncLock) {
            if (viewPager != null) {
                // The flag stays set for the whole change and the finally block clears it even if
                // the adapter or pager throws.
                isProgrammaticChange.set(true);
                try {
                    if (adapter != null) {
                        // The adapter is told before the pager moves, so it knows the new index
                        // when the page changes.
                        adapter.setCurrentItem(index);
                    }
                    viewPager.setCurrentItem(index);
                } finally {
                    isProgrammaticChange.set(false);
                }
            }
        }
    }

    public Fragment getFragment(int position) {
        if (viewPager == null || adapter == null) {
            return null;
        }
        return adapter.getFragment(position);
    }

    public static void forwardTabClick(MultiPageView view, ViewGroup viewGroup, int index) {
        view.clickTabAction(viewGroup, index);
    }

    public void clickTabAction(ViewGroup viewGroup, int index) {
        synchronized (syncLock) {
            // A click raised while setCurrentItem is running is ignored; the nested lock taken by
            // setCurrentItem is allowed because Java monitors are reentrant.
            if (!isProgrammaticChange.get()) {
                setCurrentItem(index);
                if (listener != null) {
                    // Reported here because the flag suppresses the pager's own report for this
                    // change.
                    listener.onCheckedChanged(viewGroup, index,"tabClick");
                }
            }
        }
    }


    public static int getParentHeight(MultiPageView multiPageView) {
        return multiPageView.mParentHeight;
    }

    public void setHeight(int parentHeight, int topViewHeight) {
        mParentHeight = parentHeight;
        // The padding pushes content below the top view, e.g. parent 1000 and top 120 give padding
        // 120 and pager height 880.
        setPadding(0, topViewHeight, 0, 0);

        int pagerHeight = parentHeight - topViewHeight;
        // When the top view fills the parent or more, the padding is still applied but the pager
        // height is left unchanged.
        if (viewPager != null && pagerHeight > 0) {
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            if (params != null) {
                params.height = pagerHeight;
                viewPager.setLayoutParams(params);
            }
        }
    }

    public static AtomicBoolean getProgrammaticFlag(MultiPageView multiPageView) {
        return multiPageView.isProgrammaticChange;
    }

    public static Object getSyncLock(MultiPageView multiPageView) {
        return multiPageView.syncLock;
    }

    public static int getLastCheckedId(MultiPageView multiPageView) {
        return multiPageView.lastCheckedId;
    }

    public static void setLastCheckedId(MultiPageView multiPageView, int lastCheckedId) {
        multiPageView.lastCheckedId = lastCheckedId;
    }

    public static OnMultiPageCheckedChangeListener getListener(MultiPageView multiPageView) {
        return multiPageView.listener;
    }



}
