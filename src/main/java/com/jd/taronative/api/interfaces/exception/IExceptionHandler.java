/*
 * Receives an ErrorReport for handling; implementations decide what happens next.
 */
package com.jd.taronative.api.interfaces.exception;

import androidx.annotation.NonNull;

import app.image.live.ErrorReport;

public interface IExceptionHandler {
    void handle(@NonNull ErrorReport report);
}
