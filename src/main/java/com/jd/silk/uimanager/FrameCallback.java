package com.jd.silk.uimanager;

import android.view.Choreographer;

/** A per-frame callback that UIFrameScheduler posts on the main thread's Choreographer. */
public abstract class FrameCallback implements Choreographer.FrameCallback {
}
