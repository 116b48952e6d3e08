// Stand-in for the NorbeLor guard SDK's public entry: the guard engine and its risk server are not
// part of this build, so the guard is never initialized; recorded business events are kept here
// (the latest 50) instead of being sent.
package com.jd.security.norbelor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NorbeLor {

    /** Whether the guard engine has been started; never in this build. */
    public static volatile boolean initialized;

    private static final List<String> RECORDED = new ArrayList<>();

    private NorbeLor() {
    }

    /** Records a business event for the guard (called by reflection, e.g. by NorbeLorUtil). */
    public static synchronized void recordEvent(String eventName) {
        RECORDED.add(eventName);
        if (RECORDED.size() > 50) {
            RECORDED.remove(0);
        }
    }

    public static synchronized List<String> getRecordedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(RECORDED));
    }
}
