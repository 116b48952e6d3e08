package com.jd.lib.ttt.frame.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/** The pager of a multi-page. */
public interface ITTTViewPager {
    View getView();

    void setId(int id);

    ViewGroup.LayoutParams getLayoutParams();

    void setLayoutParams(ViewGroup.LayoutParams params);

    void setOffscreenPageLimit(int limit);

    void addOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /** False: saved pager state is not restored (pages are rebuilt). */
    void setPagerRestore(boolean restore);

    ITTTPagerAdapter getTTTAdapter();

    void setTTTAdapter(ITTTPagerAdapter adapter);

    int getCurrentItem();

    void setCurrentItem(int item);

    void setCurrentItem(int item, boolean smoothScroll);

    /** Whether a swipe changes the page. */
    void setScroll(boolean scroll);

    /** Whether the pager reports that it can scroll sideways to its parents. */
    void setCanScrollHorizontally(boolean canScroll);
}
