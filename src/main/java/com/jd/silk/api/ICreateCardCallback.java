package com.jd.silk.api;

import androidx.annotation.NonNull;

/**
 * Result of creating a card container asynchronously.
 */
public interface ICreateCardCallback {

    void onSuccess(@NonNull ITNCardContainer cardContainer);

    void onFail(@NonNull String message);
}
