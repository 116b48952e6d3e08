package com.jd.taronative.api.interfaces;

import android.app.Activity;

import org.json.JSONObject;

/** Opens the host app's share panel or a single share channel. */
public interface ITNShareProvider {
    void showDialog(Activity activity, JSONObject params);

    void singleShare(Activity activity, JSONObject params);
}
