// Stand-in for the rendering engine's marker of unstable API (engine not rebuilt): callers opt in to it.
package com.zenvevik.core.react.common.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface UnstableReactNativeAPI {
}
