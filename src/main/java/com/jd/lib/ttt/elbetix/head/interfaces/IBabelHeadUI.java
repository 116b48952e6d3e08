package com.jd.lib.ttt.elbetix.head.interfaces;

import android.view.View;

/**
 * How a head is put together: itself, then status bar, main head and footer, each made by its
 * getter (null: none) and added by its setter.
 */
public interface IBabelHeadUI {
    void setSelf();

    View getStatusBar();

    void setStatusBar(View statusBarView);

    View getMainHead();

    void setMainHead(View mainHeadView);

    View getFooter();

    void setFooter(View footerView);
}
