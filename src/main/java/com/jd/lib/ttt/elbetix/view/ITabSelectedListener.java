package com.jd.lib.ttt.elbetix.view;

import com.jd.lib.ttt.frame.model.NaviItem;

/**
 * Told when the user picks a tab: its adapter position and its item.
 */
public interface ITabSelectedListener {

    void selected(int pos, NaviItem elbeTixItem);
}
