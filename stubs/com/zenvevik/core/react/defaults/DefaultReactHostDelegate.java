// Stand-in for the rendering engine's host settings (engine not rebuilt): what a host is made with.
package com.zenvevik.core.react.defaults;

import com.zenvevik.core.react.ViewManagerOnDemandReactPackage;
import com.zenvevik.core.react.fabric.ReactNativeConfig;
import com.zenvevik.core.react.runtime.BindingsInstaller;
import com.zenvevik.core.react.runtime.JSRuntimeFactory;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * In this stub the delegate only stores its arguments, with no defaults or checks, so any of them
 * may be null.
 */
public class DefaultReactHostDelegate {
    public final String jsMainModulePath;
    public final Object jsBundleLoader;
    public final List<? extends ViewManagerOnDemandReactPackage> reactPackages;
    public final JSRuntimeFactory jsRuntimeFactory;
    public final BindingsInstaller bindingsInstaller;
    public final ReactNativeConfig reactNativeConfig;
    public final Function1<Exception, Unit> exceptionHandler;
    public final DefaultTurboModuleManagerDelegate.Builder turboModuleManagerDelegateBuilder;

    public DefaultReactHostDelegate(String jsMainModulePath, Object jsBundleLoader,
            List<? extends ViewManagerOnDemandReactPackage> reactPackages, JSRuntimeFactory jsRuntimeFactory,
            BindingsInstaller bindingsInstaller, ReactNativeConfig reactNativeConfig,
            Function1<Exception, Unit> exceptionHandler,
            DefaultTurboModuleManagerDelegate.Builder turboModuleManagerDelegateBuilder) {
        this.jsMainModulePath = jsMainModulePath;
        this.jsBundleLoader = jsBundleLoader;
        this.reactPackages = reactPackages;
        this.jsRuntimeFactory = jsRuntimeFactory;
        this.bindingsInstaller = bindingsInstaller;
        this.reactNativeConfig = reactNativeConfig;
        this.exceptionHandler = exceptionHandler;
        this.turboModuleManagerDelegateBuilder = turboModuleManagerDelegateBuilder;
    }
}
