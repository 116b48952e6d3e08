package com.weltetia.common.recommend;

/**
 * Receives the recommend feed's events; onResultWithValue is for events that ask for an answer.
 */
public interface CommonListener {
    void onResult(RecommendEvent event);

    default Object onResultWithValue(RecommendEvent event) {
        return null;
    }
}
