package com.weltetia.common.XView;

import android.view.View;

/** A web layer as its hosts drive it: placed, started, paused, resumed, closed and destroyed. */
public interface IXView {
    /** The point the layer scales about: the anchor's centre, or shares of the layer's size. */
    void setPosition(View anchor, float xRatio, float yRatio);

    void startXView();

    void onResume();

    void onStop();

    void closeXView();

    void destroyXView();
}
