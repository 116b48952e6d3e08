package com.jd.libs.xwin.interfaces.lifecycle;

/**
 * Told when the web view's host resumes, pauses or stops.
 */
public interface WebViewLifecycleCallbacks {

    void onResume();

    void onPause();

    void onStop();
}
