package com.jd.jdlite.lib.home.view.xview;

import com.jd.jdlite.lib.home.model.entity.BabelXViewModel;

import org.json.JSONException;

/** One XView layer call of the page: started with a priority, removed again, and asked for its status. */
public interface IBabelXViewCall {
    int getXViewCallIndex();

    EnumXViewCallStatus getXViewCallStatus();

    IBabelXViewCall initWithXViewModel(BabelXViewModel xviewModel);

    void onDestory() throws JSONException;

    void removeCallWithCallBack() throws JSONException;

    void startCallWithCallBack(IXViewShowStatus callback, int priority);
}
