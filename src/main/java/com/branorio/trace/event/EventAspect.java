package com.branorio.trace.event;

import com.branorio.bury.proguard.APIKeep;

/**
 * Sees every event of a session just before it is dispatched, and may still change it.
 */
@APIKeep
public interface EventAspect {

    void onAspect(IEvent event);
}
