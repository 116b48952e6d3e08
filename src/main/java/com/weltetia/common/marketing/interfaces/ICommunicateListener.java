package com.weltetia.common.marketing.interfaces;

/**
 * Told when the web content of a marketing page scrolls.
 */
public interface ICommunicateListener {

    void onScrollChange(int l, int t, int oldl, int oldt);
}
