package com.weltetia.sdk.baseinfo;

/** Decides whether BaseInfo may read one privacy-relevant device value (by its key, e.g. "androidId"). */
public interface IInvokeController {
    boolean isInvokeAllowed(String key);
}
