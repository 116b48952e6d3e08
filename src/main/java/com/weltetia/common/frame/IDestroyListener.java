package com.weltetia.common.frame;

/** Told when the screen it was added to is destroyed. */
public interface IDestroyListener {
    void onDestroy();
}
