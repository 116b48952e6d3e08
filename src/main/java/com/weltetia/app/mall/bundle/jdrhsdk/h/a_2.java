package com.weltetia.app.mall.bundle.jdrhsdk.h;

import java.util.LinkedHashMap;

/** One risk-handling request: its host (b), function id (c) and form parameters in the order added. */
public class a_2 {
    public String b;
    public String c;
    public final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    /** Adds (or replaces) one form parameter. */
    public void b(String key, String value) {
        params.put(key, value);
    }
}
