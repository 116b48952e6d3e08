// Stand-in for the Taro engine's module context: what a script module sees of the page that runs it.
package com.zenvevik.api;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public interface TaroContext {

    Context getContext();

    /** The activity showing the page, or null once it is gone. */
    Activity getCurrentActivity();

    Resources getResources();

    View getRootView();

    TaroBundleMeta getBundleMeta();

    /** Id of the page's load, shared by its reports. */
    long getTraceId();

    void closePageContainer();
}
