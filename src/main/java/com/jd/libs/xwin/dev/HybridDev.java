/*
 * Adds a translucent "DEV" label to a page controller's root view; tapping it opens a dialog with
 * the page's URL and web core type, and remove detaches the label again.
 */
package com.jd.libs.xwin.dev;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jd.libs.xwin.base.controller.XWinPageController;

/**
 * The debug button of a web page: a small "DEV" label over the page; tapped, it shows the page's
 * URL and core.
 */
public class HybridDev {
    private final Context context;
    /**
     * Holds only the label from the latest bindXWin call, so call remove before binding again, or
     * the older label stays on the view.
     */
    private TextView button;

    public HybridDev(Context context) {
        this.context = context;
    }

    /** Puts the button on the page's view, shown or hidden. */
    public void bindXWin(XWinPageController xwin, boolean show) {
        View root = xwin.getView();
        // Without a ViewGroup root or a context there is nowhere to add the label, so nothing is
        // created and the field keeps its earlier value.
        if (!(root instanceof ViewGroup) || context == null) {
            return;
        }
        button = new TextView(context);
        button.setText("DEV");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0x99000000);
        button.setPadding(16, 8, 16, 8);
        button.setOnClickListener(v -> onDevClick(v, xwin));
        button.setVisibility(show ? View.VISIBLE : View.GONE);
        // The end-bottom gravity puts the label in a corner when the root is a FrameLayout; the
        // padding values above are in pixels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
        ((ViewGroup) root).addView(button, params);
    }

    public void remove(XWinPageController xwin) {
        if (button != null && button.getParent() instanceof ViewGroup) {
            ((ViewGroup) button.getParent()).removeView(button);
        }
        button = null;
    }

    /**
     * The dialog is built on the tapped view's context, so it opens in the window that holds the
     * label.
     */
    public static void onDevClick(View view, XWinPageController xwin) {
        if (view == null || xwin == null) {
            return;
        }
        new AlertDialog.Builder(view.getContext())
                .setTitle("DEV")
                .setMessage("URL: " + xwin.getUrl() + "\nCore: " + xwin.getWebViewSdkType())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
