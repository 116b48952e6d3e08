package com.jd.lib.babel.babellist.interfaces;

import android.os.Bundle;

import com.jd.lib.babel.babellist.model.entity.BabelResult;

/** Events that floors send to the page that holds the floor list. */
public interface ISendPageEvent {
    BabelResult sendEvent(String methodName, String dataType, Object dataJson, Bundle bundle);
}
