package com.jd.lib.babel.babellist.interfaces;

/** A layout manager that corrects the summed scroll offset for floors whose height changed. */
public interface ICorrectionTotalDy {
    int getCorrectionTotalDy(int dy, int firstVisibleItemPosition, int lastVisibleItemPosition);

    void resetChildTopData();
}
