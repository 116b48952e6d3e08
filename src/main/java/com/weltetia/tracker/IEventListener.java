/*
 * Receives the tracker's collected events: view clicks, fragment resume and pause, and each
 * activity lifecycle step from creation through destruction. Each method gets the view, fragment
 * or activity the event concerns.
 */
package com.weltetia.tracker;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

/** Hears the page and click events the tracker collects. */
public interface IEventListener {
    void onViewClick(View view);

    void onFragmentResume(Fragment fragment);

    void onFragmentPause(Fragment fragment);

    void onActivityCreate(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityDestroyed(Activity activity);
}
