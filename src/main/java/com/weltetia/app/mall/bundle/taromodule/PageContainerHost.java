/*
 * Connects a Taro page container to its hosting activity: onNotify casts each notified object to
 * IEventListener and reports this activity as resumed, and closePageContainer finishes the
 * activity, which must be a TaroActivity or the cast throws.
 */
package com.weltetia.app.mall.bundle.taromodule;

import android.app.Activity;

import com.weltetia.tracker.IEventListener;
import com.weltetia.tracker.ListenerMgr;
import com.zenvevik.api.TaroPageContainer;

public final class PageContainerHost implements TaroPageContainer.HostDelegate, ListenerMgr
        .INotifyCallback {
    public final Activity activity;

    public PageContainerHost(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onNotify(Object o) {
        ((IEventListener) o).onActivityResume(activity);
    }

    @Override
    public void closePageContainer() {
        ((TaroActivity)this.activity).finish();
    }
}
