package com.jd.lib.ttt.frame.interfaces;

import com.jd.lib.ttt.frame.model.PageEntity;

/**
 * Told when a page data request has finished, with the page (null when none came).
 */
public interface IFinishRequestListener {
    void finish(PageEntity entity);
}
