package com.weltetia.app.mall.bundle.jingdongicssdkcalendar.listener;

/** The calendar moved to another month page; the array holds the year and the month shown. */
public interface OnPagerChangeListener {
    void onPagerChanged(int[] date);
}
