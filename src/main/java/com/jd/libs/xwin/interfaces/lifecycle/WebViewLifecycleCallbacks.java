package com.jd.libs.xwin.interfaces.lifecycle;

import android.content.Intent;

/**
 * Told when the web view's host resumes, pauses, stops or is destroyed, and of its activity and
 * permission results.
 */
public interface WebViewLifecycleCallbacks {

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
