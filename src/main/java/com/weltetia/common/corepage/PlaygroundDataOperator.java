/*
 * Data operator that applies each batch of update instructions from the TaroNative runtime to the
 * JSONObject it was built with, using TaroNative.batchUpdate.
 */
package com.weltetia.common.corepage;

import androidx.annotation.NonNull;

import com.jd.taronative.api.TaroNative;
import com.jd.taronative.api.interfaces.ITNDataOperator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlaygroundDataOperator implements ITNDataOperator {
    public final JSONObject data;

    public PlaygroundDataOperator(JSONObject data) {
        this.data = data;
    }

    @Override
    public final void dataChange(@NonNull JSONArray instructions) {
        TaroNative.INSTANCE.batchUpdate(this.data, instructions);
    }
}
