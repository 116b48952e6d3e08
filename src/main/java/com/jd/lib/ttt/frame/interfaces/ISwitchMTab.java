package com.jd.lib.ttt.frame.interfaces;

import org.json.JSONObject;

/** A fragment hosting tabs that a web page can switch; the answer's "result" is "1" on success. */
public interface ISwitchMTab {
    JSONObject switchMTab(JSONObject request);
}
