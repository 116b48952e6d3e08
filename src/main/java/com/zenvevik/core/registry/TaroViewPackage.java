/*
 * Supplies React view managers on demand from a component registry, with no native modules and no
 * eagerly created managers. getViewManagerNames exposes the registry's provider keys, so each
 * manager can be requested by name through createViewManager. That method falls back to a
 * load-error callback and then to a default manager.
 */
package com.zenvevik.core.registry;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvevik.api.component.TaroViewLoadCallback;
import com.zenvevik.api.component.TaroViewManager;
import com.zenvevik.api.component.TaroViewManagerCreator;
import com.zenvevik.core.host.ComponentHost;
import com.zenvevik.core.react.ReactPackage;
import com.zenvevik.core.react.ViewManagerOnDemandReactPackage;
import com.zenvevik.core.react.bridge.NativeModule;
import com.zenvevik.core.react.bridge.ReactApplicationContext;
import com.zenvevik.core.react.uimanager.ViewManager;
import com.zenvevik.library.component.TaroDefaultViewManager;

import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class TaroViewPackage implements ReactPackage, ViewManagerOnDemandReactPackage {
    /**
     * Optional hook that is asked for a manager when the registry has no creator for a name.
     */
    public TaroViewLoadCallback viewLoadCallback;
    // 绑定关系
    public final ComponentRegistryImpl registry;
    /**
     * Handed to every created manager through createInner; being weak, it does not keep the host
     * alive.
     */
    public WeakReference<ComponentHost> registryRef;


    public TaroViewPackage(ComponentRegistryImpl resolver) {
        this.registry = resolver;
    }

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Nullable
    @Override
    public ViewManager createViewManager(ReactApplicationContext reactContext, String viewManagerName) {
        // Lookup order is a registry creator, then the DebuggingOverlay name, then
        // viewLoadCallback; every other miss ends in a TaroDefaultViewManager.
        TaroViewManagerCreator viewManagerCreator = registry.findCreator(viewManagerName);
        if (viewManagerCreator != null) {
            //noinspection unchecked
            return viewManagerCreator.create(reactContext).createInner(reactContext, registryRef);
        } else {
            // DebuggingOverlay 相关的调试代码
            if (TextUtils.equals("DebuggingOverlay", viewManagerName)) {
                return new TaroDefaultViewManager();
            }
            // 通过加载失败回调获取 ViewManager
            if (viewLoadCallback != null) {
                TaroViewManager<?> manager = viewLoadCallback.loadError(reactContext, viewManagerName);
                if (manager != null) {
                    return manager.createInner(reactContext, registryRef);
                }
            }
            // 返回兜底的 ViewManager
            return new TaroDefaultViewManager();
        }
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    /**
     * The cast requires registry.providers to be an AbstractMap subclass, otherwise a
     * ClassCastException is thrown. The returned key set is a live view of that map.
     */
    @Override
    public Collection<String> getViewManagerNames(ReactApplicationContext reactContext) {
        // 懒加载 ViewManager 使用
        return ((AbstractMap<String, ?>) registry.providers).keySet();
    }

}
