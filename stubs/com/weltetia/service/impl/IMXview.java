// Stand-in for the customer-service chat SDK's web view point (com.weltetia.service.impl.IMXview): the SDK is not
// part of this build. The host app subclasses it to give the SDK a web page (fragment) and to drive it; this base
// does nothing for a call the host does not take.
package com.weltetia.service.impl;

import android.app.Activity;
import android.app.FragmentManager;

import androidx.fragment.app.Fragment;

import com.weltetia.service.callback.WebPageListener;

public abstract class IMXview {
    public void clear() {
    }

    public Fragment getWebFragment(String url) {
        return null;
    }

    public void injectJs(String js) {
    }

    public void loadUrl(String url) {
    }

    public void reload() {
    }

    public void setOnWebPageListener(WebPageListener listener) {
    }

    public boolean webViewGoBack() {
        return false;
    }

    public void showDialog(FragmentManager fragmentManager, Activity context, String imgUrl, String shareUrl, boolean isImgShare) {
    }
}
