package com.jd.security.norbelor.controller.interfaces;

/**
 * A periodic reporter: enabled while it has something to send and stops when reporting is off.
 */
public interface IReport {

    boolean isEnabled();

    boolean shouldStop();

    void tick();
}
