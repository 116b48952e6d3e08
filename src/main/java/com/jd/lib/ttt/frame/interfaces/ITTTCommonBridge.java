package com.jd.lib.ttt.frame.interfaces;

/**
 * What a page fragment does for the web pages it holds.
 */
public interface ITTTCommonBridge {

    /**
     * Scrolls the content by scrollFloorHeight when basePageUrl is the fragment's page (its URL
     * without the query).
     */
    void scrollWebContentVertically(String basePageUrl, double scrollFloorHeight, int duration);
}
