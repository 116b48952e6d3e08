package com.jd.stat.security;

import com.jd.stat.common.callback.DataCallback;

import org.json.JSONObject;

/** The host's handler of a risk disposal that the security SDK asks for. */
public interface IJDDortaNor {
    void onDisposal(JSONObject disposalData, DataCallback callback);
}
