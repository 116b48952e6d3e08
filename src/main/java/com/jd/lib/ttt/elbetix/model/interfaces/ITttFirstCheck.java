package com.jd.lib.ttt.elbetix.model.interfaces;

import com.jd.lib.ttt.frame.model.NaviItem;

/** A tab list that can tell which of its tabs to check first for a requested tab. */
public interface ITttFirstCheck {
    NaviItem getFirstCheckItem(NaviItem item);
}
