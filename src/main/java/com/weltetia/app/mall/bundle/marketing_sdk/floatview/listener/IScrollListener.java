package com.weltetia.app.mall.bundle.marketing_sdk.floatview.listener;

/** Told of the page's scroll. */
public interface IScrollListener {
    void onScrollChanged(int l, int t, int oldl, int oldt);
}
