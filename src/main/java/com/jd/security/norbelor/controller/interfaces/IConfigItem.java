package com.jd.security.norbelor.controller.interfaces;

import org.json.JSONObject;

import taskmodel.ConfigRequest;

/**
 * One configurable item: its on/off state (e), update interval (a) and last update time (b), the
 * handling of a server answer by its code (c for 202, d otherwise), and request outcome callbacks.
 */
public interface IConfigItem {

    boolean e();

    long a();

    long b();

    void c(JSONObject json);

    void d(JSONObject json);

    void onSuccess(JSONObject json);

    void onFailed();

    boolean retry();

    boolean apply();

    ConfigRequest request();

}
