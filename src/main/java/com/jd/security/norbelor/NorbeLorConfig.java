package com.jd.security.norbelor;

/**
 * What the app hands the guard at init: its guard callback and its time source.
 */
public class NorbeLorConfig {

    /** The app's guard callback (monitor reports go through it). */
    public IJDGuard norbeLor;

    /** The time source; the config scheduler runs only when one is set. */
    public IXTime xTime;

    public interface IJDGuard {
    }

    public interface IXTime {
    }
}
