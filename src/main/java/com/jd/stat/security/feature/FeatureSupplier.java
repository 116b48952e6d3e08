package com.jd.stat.security.feature;

/**
 * Supplies one feature value on demand; a failure is thrown to the caller, which stores its own
 * marker for it.
 */
public interface FeatureSupplier {

    Object get() throws Exception;
}
