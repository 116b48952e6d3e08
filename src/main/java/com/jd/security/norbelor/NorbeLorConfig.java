package com.jd.security.norbelor;

/**
 * What the app hands the guard at init: its guard callback, its time source and its privacy hook.
 */
public class NorbeLorConfig {

    /** The app's guard callback (monitor reports go through it). */
    public IJDGuard norbeLor;

    /** The time source; the config scheduler runs only when one is set. */
    public IXTime xTime;

    /** The host's privacy hook; without one the guard takes privacy as agreed. */
    public IPrivacy privacy;

    /** Set when the host turns the guard off; requests are then left unsigned. */
    public boolean disabled;

    public interface IJDGuard {
    }

    public interface IXTime {
    }

    public interface IPrivacy {
    }
}
