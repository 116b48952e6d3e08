package com.jd.security.norbelor.controller.interfaces;

import org.json.JSONObject;

import taskmodel.ConfigRequest;

/**
 * One configurable item: its on/off state, interval and timeout, persistence to JSON, and request
 * outcome callbacks.
 */
public interface IConfigItem {

    boolean isEnabled();

    long getInterval();

    long getTimeout();

    void loadConfig(JSONObject json);

    void saveConfig(JSONObject json);

    void onSuccess(JSONObject json);

    void onFailed();

    boolean retry();

    boolean apply();

    ConfigRequest request();

}
