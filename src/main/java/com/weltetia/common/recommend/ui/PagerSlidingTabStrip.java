/*
 * A horizontally scrolling row of tab views kept in step with a ViewPager. setViewPager registers
 * a page-change listener and rebuilds the tabs from the adapter. Each page selection, whether from
 * a swipe or from a tab tap that moves the pager, goes through select, which recolors or notifies
 * the tabs, centers the chosen one and redraws. onDraw paints a bar of indicatorHeight under the
 * child at selectedPosition. Padding and indicator height may be set before or after the tabs
 * exist, and releaseView detaches from the pager and clears the tabs.
 */
package com.weltetia.common.recommend.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jd.silk.api.ITNCardContainer;
import com.weltetia.common.recommend.RecommendConfig;

/**
 * The tab row over the recommend pages: one tab per page of the pager (the adapter's custom tab
 * views when it provides them, else the page titles), scrolled to keep the selected tab in view,
 * with an underline of indicatorHeight under it. Tapping a tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /** An adapter that makes its own tab views and hears which one is selected. */
    public interface CustomTabProvider {
        /**
         * Called once per page when tabs are rebuilt; returning null falls back to a plain title
         * TextView.
         */
        View getCustomTabView(ViewGroup parent, int position);

        /**
         * select calls tabSelected on the tab at the chosen position and tabUnselected on every
         * other tab, each time a page is selected.
         */
        void tabSelected(View tab);

        void tabUnselected(View tab);
    }

    /** Hears taps on tabs: on another tab (selected) and on the selected one again. */
    public interface OnTabReselectedListener {
        /**
         * Called when the tapped tab is already the pager's current item; the page does not
         * change.
         */
        void onTabReselected(int position);

        /**
         * Called before the pager is moved to the tapped page.
         */
        void onTabSelected(int position);
    }

    /**
     * Text color of the selected built-in title tab, and the indicator's color.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#FF0F23");
    /**
     * Text color of the other built-in title tabs; custom tabs never get it.
     */
    private static final int NORMAL_COLOR = Color.parseColor("#505259");

    /**
     * Holds one child per adapter page, in page order; select and onDraw index it by page
     * position.
     */
    public final LinearLayout mTabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private OnTabReselectedListener tabReselectedListener;
    private RecommendConfig recommendConfig;
    private ITNCardContainer maskCardContainer;
    private int tabPaddingLeftRight;
    private int indicatorHeight;
    /**
     * Position last passed to select; onDraw reads it, so the indicator jumps with each selection
     * rather than following the swipe.
     */
    private int selectedPosition;

    /**
     * Kept as a field so the same instance can be removed from a previous pager in setViewPager
     * and releaseView.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public PagerSlidingTabStrip(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        // Lets the tab row stretch to the strip's full width when the tabs are narrower than it.
        setFillViewport(true);
        // Without this onDraw would not run, and the indicator is drawn by this view itself.
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    public void setTabPaddingLeftRight(int padding) {
        tabPaddingLeftRight = padding;
        // Applies to tabs already present; addTab applies the stored value to tabs made later.
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View tab = mTabsContainer.getChildAt(i);
            tab.setPadding(padding, tab.getPaddingTop(), padding, tab.getPaddingBottom());
        }
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        invalidate();
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.tabReselectedListener = listener;
    }

    public void setRecommendConfig(RecommendConfig recommendConfig) {
        this.recommendConfig = recommendConfig;
    }

    /** The template card drawn over the tab row, if any. */
    public void setMaskCardContainer(ITNCardContainer maskCardContainer) {
        this.maskCardContainer = maskCardContainer;
    }

    public ITNCardContainer getMaskCardContainer() {
        return maskCardContainer;
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the old pager first so its page changes no longer drive this strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
        }
        // Runs even when pager is null, which leaves the strip with no tabs.
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        // All tabs are discarded first, so no stale tab remains after the adapter's count changes.
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only adapters implementing CustomTabProvider are asked for a view.
            View tab = adapter instanceof CustomTabProvider ? ((CustomTabProvider) adapter).getCustomTabView(mTabsContainer, i) : null;
            if (tab == null) {
                TextView text = new TextView(getContext());
                text.setText(adapter.getPageTitle(i));
                text.setGravity(Gravity.CENTER);
                text.setSingleLine();
                tab = text;
            }
            addTab(i, tab);
        }
        // Marks the pager's current page directly, because rebuilding the tabs fires no page
        // change.
        select(pager.getCurrentItem());
    }

    private void addTab(final int position, View tab) {
        // Left and right padding come from tabPaddingLeftRight; top and bottom are kept from the
        // tab.
        tab.setPadding(tabPaddingLeftRight, tab.getPaddingTop(), tabPaddingLeftRight, tab.getPaddingBottom());
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap after releaseView does nothing.
                if (pager == null) {
                    return;
                }
                // A tap on the current page only tells the listener; other taps tell it and then
                // move the pager, whose page listener calls select.
                if (pager.getCurrentItem() == position) {
                    if (tabReselectedListener != null) {
                        tabReselectedListener.onTabReselected(position);
                    }
                } else {
                    if (tabReselectedListener != null) {
                        tabReselectedListener.onTabSelected(position);
                    }
                    pager.setCurrentItem(position);
                }
            }
        });
        // Each tab takes its own width and the row's full height.
        mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void select(int position) {
        selectedPosition = position;
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View tab = mTabsContainer.getChildAt(i);
            if (adapter instanceof CustomTabProvider) {
                if (i == position) {
                    ((CustomTabProvider) adapter).tabSelected(tab);
                } else {
                    ((CustomTabProvider) adapter).tabUnselected(tab);
                }
            } else if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
            }
        }
        // getChildAt returns null for an out-of-range position, so no scroll happens then.
        View selected = mTabsContainer.getChildAt(position);
        if (selected != null) {
            // Centers the tab, clamped at 0: a tab at left 500 and 100 wide in a 400-wide strip
            // scrolls to 500 - (400 - 100) / 2 = 350.
            smoothScrollTo(Math.max(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0), 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View selected = mTabsContainer.getChildAt(selectedPosition);
        // Nothing is drawn until indicatorHeight is positive.
        if (indicatorHeight > 0 && selected != null) {
            // The bar runs from the tab's left to its right edge across the bottom indicatorHeight
            // pixels of the strip.
            canvas.drawRect(selected.getLeft(), getHeight() - indicatorHeight, selected.getRight(), getHeight(), indicatorPaint);
        }
    }

    /** Drops the tabs, the mask card and the pager. */
    public void releaseView() {
        // Removing the listener first means the pager no longer holds a reference back to this
        // strip.
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
            pager = null;
        }
        mTabsContainer.removeAllViews();
        maskCardContainer = null;
    }
}
