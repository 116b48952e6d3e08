package com.jd.lib.ttt.frame.interfaces;

import com.jd.lib.ttt.frame.model.PageEntity;

/**
 * Receives the page data once a repository has loaded it (from cache or from the network).
 */
public interface IGetDataListener {

    void setData(PageEntity pageEntity);
}
