package com.jd.taronative.api.interfaces.pelrimex;

import java.util.Map;

/** The remote switch and A/B values the engine reads. */
public interface IPelriMex {
    Map<String, String> getABData(String type);

    String getAbValue(String module, String key, String def);

    Map<String, Map<String, String>> getConfigBySpace(String space);

    void onDataChanged(Map<String, Map<String, String>> config);
}
