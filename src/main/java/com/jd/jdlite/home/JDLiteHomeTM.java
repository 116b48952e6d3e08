/*
 * Task module that lazily creates the shared home fragment with the page URL in its arguments,
 * then places it in the main frame's content layout. prepare() must run before showFragment(),
 * which uses the fragment field that prepare() sets.
 */
package com.jd.jdlite.home;

import android.os.Bundle;

import com.jd.jdlite.R;
import com.weltetia.app.mall.basic.JDTaskModule;
import com.weltetia.app.mall.bundle.mobileConfig.JDMobileConfig;
import com.weltetia.jdsdk.JdSdk;

import com.weltetia.common.BaseFrameUtil;

public class JDLiteHomeTM extends JDTaskModule {

    public JDLiteHomeFragment fragment;

    @Override
    public final void prepare() {
        JDLiteHomeFragment instance = JDLiteHomeFragment.instance;
        if (instance == null) {
            synchronized (JDLiteHomeFragment.class) {
                instance = new JDLiteHomeFragment();
                Bundle bundle = new Bundle();
                String url = "https://pro.m.shop.example/mall/active/2nBc4UWYWb285Mn7ccTNQrLXxbRG/index.html?has_native=1";
                // Only in debug builds, the remote config value "1" under
                // babel/homeNativeExtra/homeDebugActivity switches to the beta page; any other
                // value, including the default, keeps the production URL.
                if (JdSdk.getInstance().getBuildConfigDebug()) {
                    String config = JDMobileConfig.getInstance().getConfig("babel", "homeNativeExtra", "homeDebugActivity", "");
                    if ("1".equals(config)) {
                        url = "https://beta-pro.m.shop.example/mall/active/4R3nfjfTVgKFKZH8PjJsU2ps56s3/index.html?env=beta&has_native=1";
                    }
                }
                bundle.putString("url", url);
                instance.setArguments(bundle);
                JDLiteHomeFragment.instance = instance;
            }
        }
        fragment = instance;
        instance.setMoveTaskBack(true);
        // A fragment created above always has arguments, so this branch only applies to an
        // instance assigned elsewhere without them; it then gets the module's bundle with
        // navigation flag 0.
        if (instance.getArguments() == null) {
            getBundle().putInt("com.360buy:navigationFlag", 0);
            instance.setArguments(getBundle());
        }
    }

    @Override
    public final void showFragment() {
        // The container id stays 0 when there is no main frame activity; the tag "0" is the same
        // index the fragment sets as current tab on resume.
        int id = 0;
        if (BaseFrameUtil.getInstance().getMainFrameActivity() != null) {
            id = R.id.content_layout;
        }
        replaceFragment(id, fragment, String.valueOf(0));
    }
}
