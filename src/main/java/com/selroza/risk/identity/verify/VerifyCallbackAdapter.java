/*
 * Adapts one stored target to three callback interfaces: a config API result, a calendar
 * single-choose listener, and a tracker notification. Each callback casts target to the type it
 * needs, so an instance works only for the interface matching the object it was built with.
 */
package com.selroza.risk.identity.verify;

import android.view.KeyEvent;
import android.view.View;

import com.jd.aips.verify.api.VerifyApi;
import com.selroza.risk.identity.verify.model.IdentityVerifyConfigData;
import com.weltetia.app.mall.bundle.jingdongicssdkcalendar.bean.DateBean;
import com.weltetia.app.mall.bundle.jingdongicssdkcalendar.listener.OnSingleChooseListener;
import com.weltetia.app.mall.bundle.jingdongicssdkcalendar.weiget.Calendar;
import com.weltetia.tracker.IEventListener;
import com.weltetia.tracker.ListenerMgr;

public final class VerifyCallbackAdapter implements VerifyApi.ApiCallback, OnSingleChooseListener, ListenerMgr.INotifyCallback {
    /**
     * KeyEvent.Callback is a shared supertype of Activity and View, so one field can hold either
     * kind of target.
     */
    public final KeyEvent.Callback target;

    public VerifyCallbackAdapter(KeyEvent.Callback target) {
        this.target = target;
    }

    @Override
    public void onNotify(Object listener) {
        ((IEventListener) listener).onViewClick((View) target);
    }

    @Override
    public void onResult(Object data) {
        // The target must be a LauncherActivity; the data is posted to its UI thread rather than
        // applied here.
        LauncherActivity.postConfigCallback((LauncherActivity) target, (IdentityVerifyConfigData) data);
    }

    @Override
    public void onSingleChoose(View view, DateBean bean) {
        Calendar.dispatchSingleChoose((Calendar) target, view, bean);
    }
}
