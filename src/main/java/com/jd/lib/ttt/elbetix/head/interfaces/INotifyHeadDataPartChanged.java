package com.jd.lib.ttt.elbetix.head.interfaces;

import com.jd.lib.ttt.elbetix.head.model.TTTHeadEntity;

/** A head that takes the head parts a tab brings along (extHead may be null). */
public interface INotifyHeadDataPartChanged {
    void notifyHeadEntityPartChanged(TTTHeadEntity extHead, int tabIndex);
}
