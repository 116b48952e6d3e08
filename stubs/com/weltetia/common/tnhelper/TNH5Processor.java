// Stand-in for the host's H5-to-Taro-Native bridge (registered as "H5CallTN"), whose library is not in the tree:
// it handles no method and answers null, as the engine does for a method a bridge does not know.
package com.weltetia.common.tnhelper;

import android.app.Activity;

import com.jd.taronative.api.interfaces.IBridgeProcessor;

import java.lang.ref.WeakReference;

public class TNH5Processor implements IBridgeProcessor {
    @Override
    public Object execute(WeakReference<Activity> activity, String method, Object... args) {
        return null;
    }
}
