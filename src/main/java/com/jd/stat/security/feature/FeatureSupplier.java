package com.jd.stat.security.feature;

/**
 * Supplies one feature value on demand. Implementations override either {@link #get()} or
 * {@link #supply()}; each default forwards to the other, so callers may use either name.
 */
public interface FeatureSupplier {

    default Object get() throws Exception {
        return supply();
    }

    default Object supply() {
        try {
            return get();
        } catch (Exception e) {
            return null;
        }
    }
}
