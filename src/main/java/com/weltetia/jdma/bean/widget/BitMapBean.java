package com.weltetia.jdma.bean.widget;

import android.graphics.Bitmap;

/**
 * A bubble drawn to a bitmap, and where it pops up: {{left, right}, {top, bottom}}.
 */
public class BitMapBean {
    private Bitmap bitmap;
    private int[][] popLocation;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int[][] getPopLocation() {
        return popLocation;
    }

    public void setPopLocation(int[][] popLocation) {
        this.popLocation = popLocation;
    }
}
