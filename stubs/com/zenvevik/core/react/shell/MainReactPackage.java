// Stand-in for the rendering engine's built-in package (engine not rebuilt): the engine's own view managers,
// made by name; the image views load through the factory the host sets. Without the engine it makes none.
package com.zenvevik.core.react.shell;

import android.net.Uri;

import com.zenvevik.core.react.ViewManagerOnDemandReactPackage;
import com.zenvevik.core.react.bridge.ReactApplicationContext;
import com.zenvevik.core.react.uimanager.ViewManager;
import com.zenvevik.core.react.views.image.ImageLoader;

import java.util.Collection;
import java.util.Collections;

import kotlin.jvm.functions.Function1;

public class MainReactPackage implements ViewManagerOnDemandReactPackage {
    private volatile Function1<Uri, ImageLoader> imageLoaderFactory;

    /** Where image views get the loader for a source; null clears it. */
    public void setImageLoaderFactory(Function1<Uri, ImageLoader> factory) {
        imageLoaderFactory = factory;
    }

    public Function1<Uri, ImageLoader> getImageLoaderFactory() {
        return imageLoaderFactory;
    }

    @Override
    public Collection<String> getViewManagerNames(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public ViewManager createViewManager(ReactApplicationContext reactContext, String viewManagerName) {
        return null;
    }
}
