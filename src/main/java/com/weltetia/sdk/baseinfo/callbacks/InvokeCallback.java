package com.weltetia.sdk.baseinfo.callbacks;

/** Told each time a privacy-relevant device value is read: which value, by which class, with what result. */
public interface InvokeCallback {
    void onInvokeMethod(String key, String caller, String value);
}
