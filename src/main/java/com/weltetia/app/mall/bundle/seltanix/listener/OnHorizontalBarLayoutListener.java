package com.weltetia.app.mall.bundle.seltanix.listener;

/**
 * Told that the horizontal bar under a transfer pay channel was clicked.
 */
public interface OnHorizontalBarLayoutListener {
    void onLayoutListener();
}
