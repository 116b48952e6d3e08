package com.weltetia.common.web;

import android.content.Context;

/**
 * What a page's router call hands the native router method: its parameter, the page's url and
 * context, and the callback for the answer.
 */
public interface IRouterParams {
    String getRouterParam();

    void onCallBack(Object result);

    String getUrl();

    Context getContext();
}
