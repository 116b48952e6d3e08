package com.jd.security.norbelor.controller.interfaces;

/**
 * Told when a stored guard config list (events, scripts or invokes) has been updated.
 */
public interface ILSListener {

    void onEventsUpdated();

    void onScriptsUpdated();

    void onInvokesUpdated();
}
