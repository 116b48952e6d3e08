package com.jd.lib.ttt.frame.interfaces;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Where a multi-tab page gets its page data: one request at a time, with listeners told when it
 * finishes.
 */
public interface IRepository {
    void getData(Fragment fragment, Bundle requestBundle, IGetDataListener listener);

    Bundle getRequestBundle();

    boolean isLoading();

    void cancel();

    void addFinishRequestListener(IFinishRequestListener finishRequestListener);

    void removeFinishRequestListener(IFinishRequestListener finishRequestListener);
}
