package com.weltetia.app.mall.bundle.nortenor.protocol.ui.title;

import android.app.Activity;
import android.view.View;

/** The pay-complete page's themed title bar: the cashier's, plus theme refresh, status bar and background alpha. */
public interface IThemeTitle extends com.jd.cashier.app.jdlibcutter.protocol.ui.title.IThemeTitle {

    void notifyChange(View titleView);

    void setStatusBarColorStyle(View titleView, Activity activity);

    void setTitleBgImageViewAlpha(View titleView, float alpha);

    /** The view set in the title's centre, or null. */
    View getCenterView(View titleView);

    /** True while the title shows its light (skin) style. */
    boolean isLightStyle(View titleView);

    /** Lets the page draw its own content under the title (custom open style). */
    void setCustomOpen(View titleView, boolean customOpen);

    void setRightTv1Visibility(View titleView, int visibility);

    void setLeft1ImageViewVisibility(View titleView, int visibility);

    /** Puts the page's own view at the title's left, centre or right. */
    void setLeftView(View titleView, View leftView);

    void setCenterView(View titleView, View centerView);

    void setRightView(View titleView, View rightView);
}
