package com.jd.lib.ttt.frame.interfaces.top;

import android.view.View;

import com.jd.lib.ttt.frame.interfaces.OnClickCheckedChangeListener;
import com.jd.lib.ttt.frame.view.ITTTViewPager;

/** The top area (head and tab bars) of a multi-page, kept in step with its pager. */
public interface IElbeTixView {
    void setViewPager(ITTTViewPager viewPager);

    /** True when the top view sizes the pager itself. */
    boolean bindPagerView(View pagerView);

    boolean delayLoad();

    void setOnCheckedChangeListener(OnClickCheckedChangeListener listener);
}
