package com.jd.lib.ttt.elbetix.head.interfaces;

import android.view.View;

/** A head part that shows where its right-hand icons sit. */
public interface IGetTabFrames {
    View getHeadRight();
}
