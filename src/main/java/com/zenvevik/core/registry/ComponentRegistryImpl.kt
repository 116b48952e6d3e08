/*
 * Keeps view-manager creators by name and falls back to a parent registry on lookup. Registrations
 * are batched in an editor and only reach the shared concurrent map on commit, which then reports
 * the committed names to the callback.
 */
package com.zenvevik.core.registry

import com.facebook.common.logging.FLog
import com.zenvevik.api.component.TaroComponentRegistry
import com.zenvevik.api.component.TaroViewManagerCreator
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

class ComponentRegistryImpl constructor(val parent: ComponentRegistryImpl?, private var callback: (String) -> Unit) : TaroComponentRegistry {

  @JvmField val providers = ConcurrentHashMap<String, TaroViewManagerCreator>()

  // looks the creator up here first, then in the parent registries
  fun findCreator(viewManagerName: String): TaroViewManagerCreator? {
    providers[viewManagerName]?.let { return it }
    parent?.let { return parent.findCreator(viewManagerName) }
    return null
  }

  /**
   * Swaps in a no-op, so later commits notify nobody.
   */
  fun resetCallback() {
    callback = { _ -> }
  }

  override fun editor(): TaroComponentRegistry.Editor = RegistryEditor()

  inner class RegistryEditor : TaroComponentRegistry.Editor {

    // Insertion-ordered, so the callback lists keys in registration order; registering a key twice
    // keeps the last factory at the key's first position.
    private val pendingComponents: LinkedHashMap<String, TaroViewManagerCreator> = LinkedHashMap()

    override fun registerComponent(
        key: String?,
        factory: TaroViewManagerCreator?
    ): TaroComponentRegistry.Editor {

      if (key != null && factory != null) {
        pendingComponents[key] = factory!!
      } else {
        FLog.w("TaroComponentRegistryImpl", "registerComponent, key or factory can't be null")
      }

      return this
    }

    override fun commit() {
      val stringBuilder = StringBuilder()
      pendingComponents.entries.forEachIndexed { index, (key, factory) ->
        if (providers.put(key, factory) != null) {
          FLog.w("TaroComponentRegistryImpl", "registerComponent, override last factory，key: $key")
        }
        stringBuilder.append(key)
        if (index != pendingComponents.size - 1) {
          stringBuilder.append(",")
        }
      }

      // With keys a and b the callback gets "a,b"; an editor with nothing pending still calls it,
      // with an empty string.
      callback(stringBuilder.toString())
    }
  }
}
