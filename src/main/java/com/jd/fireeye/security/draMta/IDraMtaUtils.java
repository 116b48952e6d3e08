package com.jd.fireeye.security.draMta;

/**
 * Sends one timed activation event (its id and when it happened) to the host's tracking.
 */
public interface IDraMtaUtils {

    void sendDraMta(String eventId, long eventTime);
}
