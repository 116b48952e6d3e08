package com.jd.stat.common.dualsim;

/**
 * One SIM attribute read across the active SIM cards (dual SIM devices): the values of every card
 * joined with ",", the card serials, and whether the configuration lets it be collected.
 */
public abstract class SimInfoProvider {

    public abstract String getSimValues();

    public abstract String getSimSerial();

    public abstract boolean isEnabled();
}
