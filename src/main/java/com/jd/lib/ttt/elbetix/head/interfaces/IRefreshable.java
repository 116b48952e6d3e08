package com.jd.lib.ttt.elbetix.head.interfaces;

import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity;

/**
 * A head part that rebinds itself from a new head entity.
 */
public interface IRefreshable {

    void refresh(TTTHeadEntity entity);
}
