package com.weltetia.common.unification.title.theme;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar of the app's pages: a back icon on the left, the title, and a text button on the
 * right, coloured by the page's theme (light, or dark when auto dark mode is on and the device is
 * in night mode).
 */
public class JdThemeTitle extends LinearLayout {

    private final ImageView leftIv1;
    private final TextView titleTv;
    private final TextView rightTv1;
    private boolean useGrayBg;
    private boolean autoDarkMode = true;
    private boolean statusBarHint;

    public JdThemeTitle(Context context) {
        this(context, null);
    }

    public JdThemeTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = dp(44);
        leftIv1 = new ImageView(context);
        leftIv1.setScaleType(ImageView.ScaleType.CENTER);
        addView(leftIv1, new LayoutParams(size, size));
        titleTv = new TextView(context);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleTv.setSingleLine(true);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleTv, new LayoutParams(0, size, 1f));
        rightTv1 = new TextView(context);
        rightTv1.setGravity(Gravity.CENTER);
        rightTv1.setVisibility(GONE);
        rightTv1.setPadding(dp(12), 0, dp(12), 0);
        addView(rightTv1, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
        loadTheme();
    }

    public void setTitleText(String title) {
        titleTv.setText(title);
    }

    /** The left icon, by the name of an app drawable; an unknown name leaves the icon unchanged. */
    public void setLeft1DrawableId(String drawableName) {
        int id = getResources().getIdentifier(drawableName, "drawable", getContext().getPackageName());
        if (id != 0) {
            leftIv1.setImageResource(id);
        }
    }

    public void setLeftIv1ClickListener(OnClickListener listener) {
        leftIv1.setOnClickListener(listener);
    }

    public void setRightTv1Text(String text) {
        rightTv1.setText(text);
        rightTv1.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setRightTv1ClickListener(OnClickListener listener) {
        rightTv1.setOnClickListener(listener);
    }

    public void setUseGrayBg(boolean useGrayBg) {
        this.useGrayBg = useGrayBg;
        loadTheme();
    }

    public void setAutoDarkMode(boolean autoDarkMode) {
        this.autoDarkMode = autoDarkMode;
        loadTheme();
    }

    /** When set, the bar leaves room for the status bar above it. */
    public void setStatusBarHint(boolean statusBarHint) {
        this.statusBarHint = statusBarHint;
        int top = 0;
        if (statusBarHint) {
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            top = id != 0 ? getResources().getDimensionPixelSize(id) : 0;
        }
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    /** Applies the current theme's colours. */
    public void loadTheme() {
        boolean dark = autoDarkMode
                && (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        int bg = dark ? Color.parseColor("#1A1A1A") : (useGrayBg ? Color.parseColor("#F2F2F2") : Color.WHITE);
        int fg = dark ? Color.WHITE : Color.parseColor("#1A1A1A");
        setBackgroundColor(bg);
        titleTv.setTextColor(fg);
        rightTv1.setTextColor(fg);
        leftIv1.setColorFilter(fg);
    }

    /** The page's theme changed: the colours are applied again. */
    public void notifyChange() {
        loadTheme();
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
