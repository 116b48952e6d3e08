package com.jd.silk.base.manager;

import android.view.View;

import com.jd.taronative.base.TNContext;

import org.json.JSONArray;

/**
 * A command handler that TNViewManager asks before its own receiveCommand: true means handled.
 */
public interface TNCommonCommand {
    boolean handleCommand(View view, String command, TNContext context, JSONArray args);

    void release(View view);
}
