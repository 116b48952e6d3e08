package com.weltetia.tracker;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Receives the page and click events that EventCollector gathers from the app's screens.
 */
public interface IEventListener {

    void onViewClick(View view);

    void onFragmentResume(Fragment fragment);

    void onFragmentPause(Fragment fragment);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityCreate(Activity activity);

    void onActivityDestroyed(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityStopped(Activity activity);
}
