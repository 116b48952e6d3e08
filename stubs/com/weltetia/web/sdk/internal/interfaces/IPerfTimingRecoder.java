/*
 * Stand-in for the web kernel's timing bridge: the kernel records its load and page timings
 * through it (per session or in the current one).
 */
package com.weltetia.web.sdk.internal.interfaces;

public interface IPerfTimingRecoder {
    void recordBegin(int eventId);

    void recordEnd(int eventId);

    void recordTime(int eventId);

    void recordValue(int eventId, String value);

    void recordBegin(long sessionKey, int eventId);

    void recordEnd(long sessionKey, int eventId);

    void recordTime(long sessionKey, int eventId);

    void recordValue(long sessionKey, int eventId, String value);

    Object getValues();

    Object getValues(long sessionKey);

    void remove(long sessionKey);

    void reset();
}
