package com.jd.jdlite.lib.home.tn;

import androidx.annotation.NonNull;

import com.jd.taronative.api.interfaces.ITNDataOperator;

import org.json.JSONArray;

/** Data changes a TN floor's card makes to its own data: the floor keeps no copy to change. */
public final class TNDataOperator implements ITNDataOperator {

    @Override
    public void dataChange(@NonNull JSONArray instructions) {
    }
}
