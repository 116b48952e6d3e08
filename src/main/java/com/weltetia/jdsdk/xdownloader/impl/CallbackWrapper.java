/*
 * Receives one download result, with a TaskError that may be null.
 */
package com.weltetia.jdsdk.xdownloader.impl;

import androidx.annotation.Nullable;

import pagetype.TaskError;

public interface CallbackWrapper {
    void onDownloadResult(@Nullable TaskError taskError);
}
