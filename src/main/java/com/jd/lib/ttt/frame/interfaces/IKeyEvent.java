package com.jd.lib.ttt.frame.interfaces;

import android.view.KeyEvent;

/** A page that may take a key press (back) before its host; true when it used it. */
public interface IKeyEvent {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
