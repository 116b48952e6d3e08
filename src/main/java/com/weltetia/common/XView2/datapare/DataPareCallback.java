package com.weltetia.common.XView2.datapare;

/**
 * success carries an untyped result and fail a message string.
 */
public interface DataPareCallback {

    void success(Object obj);

    void fail(String error);

}
