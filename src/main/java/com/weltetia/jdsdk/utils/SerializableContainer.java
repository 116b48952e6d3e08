package com.weltetia.jdsdk.utils;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a parameter map through a Bundle (as "urlParamMap").
 */
public class SerializableContainer implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
