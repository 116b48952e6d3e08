package com.jd.silk.base.manager;

import android.view.View;

import com.jd.taronative.base.TNContext;

import org.json.JSONArray;

/**
 * The command holder TNViewManager keeps per view tag or custom view name. It handles no command
 * of its own, so every command goes on to the manager's receiveCommand.
 */
public class ViewCommandHolder implements TNCommonCommand {
    @Override
    public boolean handleCommand(View view, String command, TNContext context, JSONArray args) {
        return false;
    }

    @Override
    public void release(View view) {
    }
}
