package com.jd.cashier.app.jdlibcutter.protocol.callback;

/**
 * A one-shot answer from a host service.
 */
public interface CommonCallBack<T> {

    void onCallBack(T t);
}
