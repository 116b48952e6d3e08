package com.jd.lib.ttt.elbetix.head.interfaces;

/**
 * A head part that redraws its colours and icons when the page skin changes.
 */
public interface ISkinChanged {

    void skinChanged();
}
