package com.jd.security.norbelor.controller.interfaces;

import org.json.JSONObject;

import taskmodel.ConfigRequest;

/**
 * One configurable item: its on/off state, update interval and last update time, the handling of
 * a server answer by its code (onAccepted for 202, onNotAccepted otherwise), and request outcome
 * callbacks.
 */
public interface IConfigItem {

    boolean isEnabled();

    long getUpdateInterval();

    long getLastUpdateTime();

    void onAccepted(JSONObject json);

    void onNotAccepted(JSONObject json);

    void onSuccess(JSONObject json);

    void onFailed();

    boolean retry();

    boolean apply();

    ConfigRequest request();

}
