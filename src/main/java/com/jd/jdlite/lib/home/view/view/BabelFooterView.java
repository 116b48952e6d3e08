package com.jd.jdlite.lib.home.view.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.jd.jdlite.lib.home.view.ui.IBabelModuleListener;

/**
 * Footer of a Babel list. Its state follows the list's footer states (1 = the next page failed);
 * a click on it in the failed state asks for that page again.
 */
public class BabelFooterView extends FrameLayout {
    private final IBabelModuleListener listener;
    private int state;

    public BabelFooterView(Context context, IBabelModuleListener listener) {
        super(context);
        this.listener = listener;
        setOnClickListener(new BabelClickListener(this, 0));
    }

    public void setState(int state) {
        this.state = state;
    }

    public static void onFooterClick(BabelFooterView footerView, View view) {
        if (footerView.state == 1 && footerView.listener != null) {
            footerView.listener.getNextPageData();
        }
    }
}
