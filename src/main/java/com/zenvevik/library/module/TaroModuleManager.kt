/*
 * Supplies module instances and their manifest strings to native code, which calls the two private
 * methods through JNI; DoNotStrip keeps them present. A module comes from the registry factory for
 * its key, is created with the stored context and gets onCreate before it is returned. Manifests
 * come from a cache built on first use. In debug builds failures are rethrown; otherwise they are
 * logged and null or an empty string is returned.
 */
package com.zenvevik.library.module

import android.text.TextUtils
import com.facebook.common.logging.FLog
import com.zenvevik.api.TaroAppContext
import com.zenvevik.api.module.TaroModule
import com.zenvevik.api.TaroContext
import com.zenvevik.core.manifest.ManifestCache
import com.zenvevik.thirdparty.jni.annotations.DoNotStrip
import java.security.NoSuchAlgorithmException

@DoNotStrip
class TaroModuleManager(
  val moduleRegistry: TaroModuleRegistryImpl,
  val context: TaroContext
) {

  private val manifestCache by lazy { createManifestCache() }
  /**
   * Read once, when the manager is constructed.
   */
  private val debug = TaroAppContext.INSTANCE.isDebug

  private fun createManifestCache(): ManifestCache {
    return ManifestCache()
  }

  // Called through JNI
  @DoNotStrip
  @Throws(NoSuchAlgorithmException::class)
  private fun getTaroModule(key: String): TaroModule? {
    try {
      // An unknown key gives a null factory and so returns null without any log.
      return moduleRegistry.getFactory(key)?.createModule(context)?.apply { onCreate() }
    } catch (e: Throwable) {
      if (debug) {
        throw e
      } else {
        FLog.e("TaroModuleManager", "getTaroModule failed: ", e)
      }
    }
    return null
  }

  // Called through JNI
  @DoNotStrip
  private fun getTaroModuleManifest(module: TaroModule): String {
    try {
      val name = module.name
      var manifest = manifestCache.getTaroModuleManifestRuntime(name)
      // A null or empty manifest triggers one load by module class and name, then a second read.
      // If that read is still empty, the empty value is returned.
      if (TextUtils.isEmpty(manifest)) {
        manifestCache.loadTaroModuleManifest(module.javaClass, module.name)
        manifest = manifestCache.getTaroModuleManifestRuntime(name)
      }
      return manifest
    } catch (e: Throwable) {
      if (debug) {
        throw e
      } else {
        FLog.e("TaroModuleManager", "getTaroModuleManifest failed: ", e)
      }
    }
    return ""
  }
}
