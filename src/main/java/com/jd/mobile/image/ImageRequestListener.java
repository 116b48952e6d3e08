package com.jd.mobile.image;

/** Outcome of one image request: the result (bitmap, encoded image, cache key...), a failure, or a cancel. */
public interface ImageRequestListener<T> {
    void onSuccess(T result);

    void onFailure(Throwable throwable);

    void onCancel();
}
