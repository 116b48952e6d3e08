package com.weltetia.common.newRecommend.scroll;

import android.view.ViewParent;

/**
 * A scrolling child of the recommendation feed: the outer list hands it the scroll it does not
 * consume and asks where it stands.
 */
public interface IScrollDispatchChild {
    ViewParent getChildParent();

    int getChildTop();

    int getTopSpace();

    void setTopSpace(int space);

    int getVerticalOffset();

    void allChildToTop();

    boolean canChildScrollVertically(int direction);

    void childScrollBy(int x, int y);

    void onParentScroll(int y);

    void onSelfScroll(int dy);

    void scrollStateChange(int state);

    void stopScroll();
}
