/*
 * Home-screen fragment that builds its views through the parent HomeFragment and then hooks into
 * the lifecycle. In debug builds it queues a TestViewAdder on the native layout. On resume it
 * marks tab 0 as current, and on pause it notifies HomeLifecycleHelper.
 */
package com.jd.jdlite.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jd.jdlite.lib.home.R;
import com.jd.jdlite.lib.home.view.fragment.HomeFragment;
import com.weltetia.jdsdk.JdSdk;

import app.navigation.AppRuntimeManager;
import homeload.HomeLifecycleHelper;
import startup.home.TestViewAdder;

public class JDLiteHomeFragment extends HomeFragment {
    /**
     * Shared instance, assigned by JDLiteHomeTM.prepare(); null until that has run.
     */
    public static JDLiteHomeFragment instance;

    @Override
    public final View onCreateViews(LayoutInflater inflater, Bundle savedInstanceState) {
        final View view = super.onCreateViews(inflater, savedInstanceState);
        FrameLayout nativeLayout = view.findViewById(R.id.babel_native_layout_id);
        if (nativeLayout != null && JdSdk.getInstance().getBuildConfigDebug()) {
            // post() defers the TestViewAdder to the UI message queue, after onCreateViews has
            // returned the view.
            nativeLayout.post(new TestViewAdder(this, nativeLayout));
        }
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppRuntimeManager.getInstance().setCurrentTab(0);
    }

    @Override
    public final void onPause() {
        super.onPause();
        HomeLifecycleHelper.onHomePaused();
    }
}
