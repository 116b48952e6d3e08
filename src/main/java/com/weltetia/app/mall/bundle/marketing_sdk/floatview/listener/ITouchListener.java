package com.weltetia.app.mall.bundle.marketing_sdk.floatview.listener;

import android.view.MotionEvent;
import android.view.View;

import com.jd.libs.xwin.interfaces.IXWinView;

/** Told of touches on the page, natively or inside a web view. */
public interface ITouchListener {
    void onTouch(MotionEvent event);

    void onTouch(View rootView, MotionEvent event, IXWinView xWinView);
}
