package com.weltetia.common.unification.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom sheet dialog: a title row (title and close button) over one content view, at the bottom
 * of the screen and at full width. Its height is a share of the screen height or the content's own.
 * On a fold screen it can be kept to the narrow side's width; on a screen at least the pad width
 * (dp) wide it is kept to half the screen width.
 */
public class UnBottomDialog extends Dialog {
    public final LinearLayout mTitleContentLayout;
    private final TextView titleView;
    private final TextView closeView;
    private final FrameLayout contentLayout;
    private boolean withoutFoldScreen;
    private int padCondition = Integer.MAX_VALUE;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private Integer titleColor;

    public UnBottomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mTitleContentLayout = new LinearLayout(context);
        mTitleContentLayout.setOrientation(LinearLayout.VERTICAL);
        mTitleContentLayout.setBackgroundColor(Color.WHITE);
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        titleRow.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        closeView = new TextView(context);
        closeView.setText("\u00d7");
        closeView.setTextSize(20);
        closeView.setOnClickListener(v -> dismiss());
        titleRow.addView(closeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTitleContentLayout.addView(titleRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout = new FrameLayout(context);
        mTitleContentLayout.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(mTitleContentLayout);
    }

    /** Color of the close button; 0 (transparent) hides it while keeping it tappable. */
    public void setButtonColor(int color) {
        closeView.setTextColor(color);
    }

    public void setTitleTextColor(int color) {
        titleColor = color;
        titleView.setTextColor(color);
    }

    /** Dark background and, unless a title color was set, light title text. */
    public void setDarkMode(boolean dark) {
        mTitleContentLayout.setBackgroundColor(dark ? Color.parseColor("#1A1A1A") : Color.WHITE);
        if (titleColor == null) {
            titleView.setTextColor(dark ? Color.WHITE : Color.BLACK);
        }
    }

    public void setDialogWithoutFloderScreen(boolean withoutFoldScreen) {
        this.withoutFoldScreen = withoutFoldScreen;
    }

    /** Screen width in dp from which the dialog is kept to half the screen width. */
    public void adapterPadCondition(int minWidthDp) {
        this.padCondition = minWidthDp;
    }

    /** Shows content under the title (no title row text when title is empty) at heightRatio of the screen height. */
    public void addContentWithHeight(View content, String title, float heightRatio) {
        setContent(content, title);
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        height = (int) (metrics.heightPixels * heightRatio);
    }

    /** Shows content under the title; with wrapContent the dialog takes the content's own height. */
    public void addContentWithHeight(View content, String title, boolean wrapContent) {
        setContent(content, title);
        height = wrapContent ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    private void setContent(View content, String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentLayout.removeAllViews();
        if (content != null) {
            contentLayout.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            Configuration config = getContext().getResources().getConfiguration();
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (config.screenWidthDp >= padCondition) {
                width = metrics.widthPixels / 2;
            } else if (withoutFoldScreen) {
                width = Math.min(metrics.widthPixels, metrics.heightPixels);
            }
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = height;
            window.setAttributes(lp);
        }
        super.show();
    }
}
