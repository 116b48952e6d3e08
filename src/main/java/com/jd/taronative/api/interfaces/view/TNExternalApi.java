package com.jd.taronative.api.interfaces.view;

import android.view.View;

/**
 * What a rendered template offers to native code outside it: its views by template ref id.
 */
public interface TNExternalApi {

    /** The view that the template marked with refId, or null. */
    View getRefObj(String refId);
}
