package com.weltetia.common.frame;

import android.app.Activity;

import com.weltetia.jdsdk.network.toolbox.HttpGroup;

/** A screen of the app as shared code sees it. */
public interface IMyActivity {
    Activity getThisActivity();

    /** The request group of this screen. */
    HttpGroup getHttpGroupaAsynPool();

    /** Runs task on the main thread while the screen lives. */
    void post(Runnable task);
}
