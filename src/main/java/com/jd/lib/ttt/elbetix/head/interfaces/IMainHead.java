package com.jd.lib.ttt.elbetix.head.interfaces;

import android.view.ViewGroup;

/** How a main head row is put together: itself, then left, center and right slots. */
public interface IMainHead {
    void setSelf();

    ViewGroup getLeftLayout();

    void setLeftLayout(ViewGroup leftLayout);

    ViewGroup getCenterLayout();

    void setCenterLayout(ViewGroup centerLayout);

    ViewGroup getRightLayout();

    void setRightLayout(ViewGroup rightLayout);
}
