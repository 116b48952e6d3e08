package com.jd.lib.ttt.frame.interfaces;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

/**
 * A parent fragment told that the extra data of one of its child fragments changed; events
 * names the data ("action").
 */
public interface INotifyFragmentExtData {

    void notifyExtData(Fragment targetFragment, JSONObject events);
}
