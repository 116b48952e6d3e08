package com.weltetia.common.widget;

import android.view.View;

import com.facebook.drawee.view.DraweeView;

import org.json.JSONObject;

/**
 * Holds the views of a web page's navigation bar: the bar, its close button, its icon (with the
 * icon shown before it and a placeholder while it loads) and its menu window.
 */
public class NavigatorHolder {

    /** An entry of the menu window; type says what a tap does ("custom", "share", ...). */
    public static class NaviMenuItem implements JDMenuWindow.ISubMenu {
        public String type;
        public String customParam;
        public JSONObject addHomeData;
    }

    public final View navigatorView;
    public View closeBtn;
    public DraweeView iconView;
    public DraweeView previousIconView;
    public View placeholderView;
    public JDMenuWindow menuWindow;
    public CommonNavigator.OnNaviClickListener naviClickListener;

    public NavigatorHolder(View navigatorView) {
        this.navigatorView = navigatorView;
    }

    public void hideNavigator() {
        if (navigatorView != null) {
            navigatorView.setVisibility(View.GONE);
        }
    }

    public void setCloseBtnVisible(boolean visible) {
        if (closeBtn != null) {
            closeBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A new page starts: the menu window of the previous one is closed.
     */
    public void onPageStarted() {
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
        }
    }

    /**
     * The new icon did not load: it stays hidden, the previous icon (or else the placeholder)
     * stays shown.
     */
    public void onIconLoadFailed() {
        if (iconView != null) {
            iconView.setAlpha(0f);
        }
        if (previousIconView != null) {
            previousIconView.setAlpha(1f);
            previousIconView.setVisibility(View.VISIBLE);
        } else if (placeholderView != null) {
            placeholderView.setVisibility(View.VISIBLE);
        }
    }
}
