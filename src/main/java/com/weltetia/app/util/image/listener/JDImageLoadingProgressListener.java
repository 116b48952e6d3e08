package com.weltetia.app.util.image.listener;

/** Told how far an image download has come. */
public interface JDImageLoadingProgressListener {
}
