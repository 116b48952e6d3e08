// Stand-in for the Taro engine's module manifest cache (engine not rebuilt): the manifest of a module is the list
// of the public methods its class has (inherited ones too, not Object's), which page scripts may call; it is read
// once per module name.
package com.zenvevik.core.manifest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.ConcurrentHashMap;

public final class ManifestCache {
    private final ConcurrentHashMap<String, String> manifests = new ConcurrentHashMap<>();

    /** The manifest kept for the module name, or null before it is loaded. */
    public String getTaroModuleManifestRuntime(String name) {
        return name == null ? null : manifests.get(name);
    }

    /** Reads the module class's public methods (its own and inherited) into the manifest kept under the name. */
    public void loadTaroModuleManifest(Class<?> moduleClass, String name) {
        if (moduleClass == null || name == null) {
            return;
        }
        JSONArray methods = new JSONArray();
        for (Method method : moduleClass.getMethods()) {
            if (Modifier.isStatic(method.getModifiers()) || method.isSynthetic()
                    || method.getDeclaringClass() == Object.class) {
                continue;
            }
            JSONObject entry = new JSONObject();
            try {
                entry.put("name", method.getName());
                entry.put("argc", method.getParameterTypes().length);
            } catch (Exception ignored) {
            }
            methods.put(entry);
        }
        JSONObject manifest = new JSONObject();
        try {
            manifest.put("name", name);
            manifest.put("methods", methods);
        } catch (Exception ignored) {
        }
        manifests.put(name, manifest.toString());
    }
}
