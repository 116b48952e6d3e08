package com.jd.taronative.api.interfaces;

import androidx.annotation.NonNull;

import org.json.JSONArray;

/**
 * Receives the data changes a template makes to its own data, as a list of change instructions.
 */
public interface ITNDataOperator {

    void dataChange(@NonNull JSONArray instructions);
}
