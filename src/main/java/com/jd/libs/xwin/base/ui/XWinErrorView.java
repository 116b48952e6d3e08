/*
 * A white, centred column holding a text line and a button; the owner wires the button through
 * setOnButtonClickListener and so decides what a reload does.
 */
package com.jd.libs.xwin.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The page shown over a web view whose page crashed: a message and a reload button. */
public class XWinErrorView extends LinearLayout {
    private final Button button;

    public XWinErrorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // Being clickable, the view consumes taps, so they do not fall through to the web view
        // beneath it.
        setClickable(true);
        TextView message = new TextView(context);
        message.setText("页面加载失败");
        addView(message);
        button = new Button(context);
        button.setText("重新加载");
        addView(button);
    }

    /**
     * Replaces any listener set earlier; the button is built once in the constructor, so it is
     * never null here.
     */
    public void setOnButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
