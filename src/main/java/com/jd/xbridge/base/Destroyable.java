package com.jd.xbridge.base;

/**
 * A plugin that holds resources to release when its web view goes away.
 */
public interface Destroyable {

    void destroy();
}
