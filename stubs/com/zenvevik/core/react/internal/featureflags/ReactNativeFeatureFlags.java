package com.zenvevik.core.react.internal.featureflags;

public final class ReactNativeFeatureFlags {
}
