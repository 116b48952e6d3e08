/*
 * Once added to a host's Lifecycle, each start, resume, pause, stop and destroy event is passed to
 * the controller method of the same name; onCreate is not overridden, so it keeps the interface's
 * empty default.
 */
package com.jd.libs.xwin.base.utils;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.jd.libs.xwin.base.controller.XWinViewController;

/** Hands the host's lifecycle (an activity or fragment) on to the web container controller. */
public class XWinLifecycleObserver implements DefaultLifecycleObserver {
    /**
     * Kept for the observer's whole life; the constructor does not check it, so a null controller
     * fails at the first forwarded event.
     */
    public final XWinViewController controller;

    public XWinLifecycleObserver(XWinViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        controller.onStart();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        controller.onResume();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        controller.onPause();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        controller.onStop();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        controller.onDestroy();
    }
}
