package com.jd.lib.ttt.frame.interfaces.top;

import androidx.fragment.app.Fragment;

import com.jd.lib.ttt.frame.interfaces.ICheck;
import com.jd.lib.ttt.frame.interfaces.IKeyEvent;

/** A page made of tab pages: keys, scrolls and checks go on to its current page. */
public interface IMultiSliding extends IKeyEvent, INotifyScroll, ICheck {
    Fragment getCurrentFragment();
}
