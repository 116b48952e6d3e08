package com.weltetia.common.XView2.datapare;

/**
 * success carries the typed result (untyped for raw users) and fail a message string.
 */
public interface DataPareCallback<T> {

    void success(T obj);

    void fail(String error);

}
