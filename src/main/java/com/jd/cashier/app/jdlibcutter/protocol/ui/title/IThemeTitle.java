/*
 * Creates a title bar view for an activity; every other call takes that view back to set its back
 * icon, status-bar hint, text, left click or theme, or to return its text views.
 */
package com.jd.cashier.app.jdlibcutter.protocol.ui.title;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * Builds the host's themed title bar and reaches its parts.
 */
public interface IThemeTitle {

    View instanceTitleView(Activity activity);

    void setLeft1BackDrawableId(View titleView);

    void setStatusBarHint(View titleView, boolean hint);

    void setTitleText(View titleView, String text);

    void setLeftIv1ClickListener(View titleView, View.OnClickListener listener);

    void loadTheme(View titleView);

    TextView getTitleView(View titleView);

    TextView getRightTv1TextView(View titleView);
}
