package com.weltetia.common.unification.router.builder;

import android.os.Bundle;

import com.weltetia.common.unification.router.CallBackListener;

import java.io.Serializable;

/**
 * What a router call carries to its target: free extra data (often JSON text), named extras and
 * the listener that receives the result. T names the kind of entry a subclass stands for.
 */
public class RouterEntry<T> {
    public Object mExtraData;
    public Bundle extraBundle = new Bundle();
    public CallBackListener callBackListener;
    public int requestCode = -1;

    public RouterEntry<T> extraData(Object data) {
        mExtraData = data;
        return this;
    }

    /** Puts value under key; values a Bundle can't hold are kept as their text. */
    public RouterEntry<T> extraObject(String key, Object value) {
        if (value == null) {
            extraBundle.putString(key, null);
        } else if (value instanceof String) {
            extraBundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            extraBundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            extraBundle.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            extraBundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Double) {
            extraBundle.putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            extraBundle.putFloat(key, (Float) value);
        } else if (value instanceof Bundle) {
            extraBundle.putBundle(key, (Bundle) value);
        } else if (value instanceof Serializable && !(value instanceof java.util.Map) && !(value instanceof java.util.List)) {
            extraBundle.putSerializable(key, (Serializable) value);
        } else {
            extraBundle.putString(key, String.valueOf(value));
        }
        return this;
    }

    public RouterEntry<T> callBackListener(CallBackListener listener) {
        callBackListener = listener;
        return this;
    }
}
