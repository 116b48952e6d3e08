/*
 * Every method here has an empty body, so any event a subclass does not override is silently
 * ignored. The class is abstract only so that it cannot be created bare.
 */
package com.jd.libs.xwin.interfaces.lifecycle;

import android.content.Intent;

/** A page lifecycle listener that overrides only the callbacks it needs. */
public abstract class WebViewLifecycleCallback implements WebViewLifecycleCallbacks {
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
