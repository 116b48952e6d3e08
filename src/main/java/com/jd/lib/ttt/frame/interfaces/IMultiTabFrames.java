package com.jd.lib.ttt.frame.interfaces;

import android.view.View;

import com.jd.lib.ttt.frame.model.MultiTabFramesEntity;

/** A multi-tab container that can tell its web pages where its bars are. */
public interface IMultiTabFrames {
    /** Whether the bars are laid out, so their frames can be read. */
    boolean isReady();

    /** The view whose queue the frames are read on. */
    View getTabContainer();

    MultiTabFramesEntity getFrames();
}
