package com.jd.security.norbelor.controller.interfaces;

/**
 * A scripts decorator that can also replace the version of an incoming config.
 */
public interface IVersionDecorator extends IScriptsDecorator {

    /** Takes the config's version and returns the version to store. */
    int generateVersion(int configVersion);
}
