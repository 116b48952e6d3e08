package com.jd.lib.ttt.frame.interfaces.top;

/** A top bar whose height changes between expanded (first) and folded (min), in px. */
public interface ITopViewHeight {
    int getViewFirstHeight();

    int getMinViewHeight();
}
