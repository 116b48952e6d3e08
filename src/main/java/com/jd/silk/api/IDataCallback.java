package com.jd.silk.api;

/**
 * Told when the laid-out size (px) of the card showing a data wrapper changes.
 */
public interface IDataCallback {

    void onSizeChanged(int width, int height);
}
