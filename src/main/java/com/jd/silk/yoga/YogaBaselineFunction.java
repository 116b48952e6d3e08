package com.jd.silk.yoga;

import org.json.JSONObject;

/**
 * The baseline of a leaf node laid out at width x height, from its props.
 */
public interface YogaBaselineFunction {
    float baseline(JSONObject props, float width, float height);
}
