package com.weltetia.jdma.bean.widget;

import android.view.View;

/**
 * A bubble view built for a tapped view, and where it pops up: {{left, right}, {top, bottom}}.
 */
public class SimpleViewBean {
    private View mainView;
    private int[][] popLocation;

    public View getMainView() {
        return mainView;
    }

    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    public int[][] getPopLocation() {
        return popLocation;
    }

    public void setPopLocation(int[][] popLocation) {
        this.popLocation = popLocation;
    }
}
