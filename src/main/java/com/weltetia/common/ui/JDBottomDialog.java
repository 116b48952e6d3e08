package com.weltetia.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.common.utils.DeepDarkChangeManager;

/**
 * Dialog that sits at the bottom of the screen at full width and shows one content view at a
 * given share of the screen height, under an optional title. With auto dark mode on, its
 * background follows the app's dark mode when it is shown.
 */
public class JDBottomDialog extends Dialog {

    private final LinearLayout container;
    private boolean autoDarkMode;

    public JDBottomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        setContentView(container);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setAutoDarkMode(boolean autoDarkMode) {
        this.autoDarkMode = autoDarkMode;
    }

    /**
     * Replaces the content with the view, heightRatio of the screen height tall (the title, when
     * not empty, goes above it).
     */
    public void addContentWithHeight(View content, String title, float heightRatio) {
        container.removeAllViews();
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(getContext());
            titleView.setGravity(Gravity.CENTER);
            titleView.setText(title);
            container.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (content != null) {
            int height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * heightRatio);
            container.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

    @Override
    public void show() {
        if (autoDarkMode) {
            boolean dark = DeepDarkChangeManager.getInstance().getUIMode() == DeepDarkChangeManager.MODE_DARK;
            container.setBackgroundColor(dark ? Color.parseColor("#1D1D1D") : Color.WHITE);
        }
        super.show();
    }
}
