package com.weltetia.common.frame;

/** A page part told when its host page pauses. */
public interface IPauseListener {
    void onPause();
}
