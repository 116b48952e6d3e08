package com.jd.lib.NewProduct.jdNewProduct;

import com.jd.framework.json.JDJSONObject;

/** Receives cached page data, or null when there is none. */
public interface CacheCallback {
    void onResult(JDJSONObject data);
}
