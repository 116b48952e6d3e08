package com.jd.stat.security.feature;

public final class FeatureProviderE {
}
