/*
 * Builds a vertically stacked, centred error screen in code, with its children added once in a
 * fixed order: icon, tip, sub tip, first button and second button. The text setters hide the sub
 * tip or a button when its text is empty and show it otherwise, so callers shape the layout
 * through the strings they pass. Colours come from refresh(), which runs at construction and
 * whenever the auto dark mode flag changes. It does not run by itself when the app's mode changes
 * later.
 */
package com.weltetia.common.unification.uniwidget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.common.utils.DeepDarkChangeManager;

/**
 * Unified error page: an icon, a tip and a sub tip, and up to two buttons. With auto dark mode on,
 * the colours follow the app's dark mode each time refresh() runs.
 */
public class UnErrorPageView extends LinearLayout {

    private final ImageView iconView;
    private final TextView tipView;
    private final TextView subTipView;
    private final TextView buttonView;
    private final TextView secondButtonView;
    /**
     * False by default, so refresh() keeps the light colours until setAutoDarkMode(true) is
     * called.
     */
    private boolean autoDarkMode;
    /**
     * Only stored and read back here; nothing in this class acts on it.
     */
    private boolean autoTalriTia;
    private int errorIcon;

    public UnErrorPageView(Context context) {
        this(context, null);
    }

    public UnErrorPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        tipView = new TextView(context);
        subTipView = new TextView(context);
        buttonView = new TextView(context);
        secondButtonView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        subTipView.setGravity(Gravity.CENTER);
        buttonView.setGravity(Gravity.CENTER);
        secondButtonView.setGravity(Gravity.CENTER);
        addView(iconView);
        addView(tipView);
        addView(subTipView);
        addView(buttonView);
        addView(secondButtonView);
        // The sub tip and both buttons start hidden and appear only once a setter gives them
        // non-empty text; the tip stays visible even when empty.
        subTipView.setVisibility(GONE);
        buttonView.setVisibility(GONE);
        secondButtonView.setVisibility(GONE);
        // Applies the light colours, since autoDarkMode is still false at this point.
        refresh();
    }

    public void setAutoDarkMode(boolean autoDarkMode) {
        this.autoDarkMode = autoDarkMode;
        // Re-applies the colours at once so switching the flag shows immediately.
        refresh();
    }

    public void setAutoTalriTia(boolean autoTalriTia) {
        this.autoTalriTia = autoTalriTia;
    }

    public boolean isAutoTalriTia() {
        return autoTalriTia;
    }

    /**
     * Picks the kind of error icon (no network, load failure, timeout...).
     */
    public void setErrorIcon(int errorIcon) {
        this.errorIcon = errorIcon;
        // The icon kind is only recorded as the view's tag; no drawable is set on the image view
        // here.
        iconView.setTag(errorIcon);
    }

    public int getErrorIcon() {
        return errorIcon;
    }

    public void setTipText(String tip, String subTip) {
        tipView.setText(tip);
        subTipView.setText(subTip);
        // TextUtils.isEmpty treats null and "" alike, so setTipText("No network", null) shows only
        // the tip.
        subTipView.setVisibility(TextUtils.isEmpty(subTip) ? GONE : VISIBLE);
    }

    public void setButtonText(String text, String secondText) {
        buttonView.setText(text);
        // Each button's visibility follows its own text: setButtonText("Retry", "") shows only the
        // first button.
        buttonView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        secondButtonView.setText(secondText);
        secondButtonView.setVisibility(TextUtils.isEmpty(secondText) ? GONE : VISIBLE);
    }

    public void setButtonListener(View.OnClickListener listener, View.OnClickListener secondListener) {
        buttonView.setOnClickListener(listener);
        secondButtonView.setOnClickListener(secondListener);
    }

    /**
     * Applies the colours again, dark ones when auto dark mode is on and the app is in dark mode.
     */
    public void refresh() {
        // The mode is read only when autoDarkMode is true, because && short-circuits, and dark
        // needs both conditions.
        boolean dark = autoDarkMode && DeepDarkChangeManager.getInstance().getUIMode() == DeepDarkChangeManager.MODE_DARK;
        setBackgroundColor(dark ? Color.parseColor("#0A0A0A") : Color.parseColor("#F6F6F6"));
        int textColor = dark ? Color.parseColor("#ECECEC") : Color.parseColor("#1A1A1A");
        tipView.setTextColor(textColor);
        // The sub tip keeps the same grey in both modes.
        subTipView.setTextColor(Color.parseColor("#8C8C8C"));
        buttonView.setTextColor(textColor);
        secondButtonView.setTextColor(textColor);
    }
}
