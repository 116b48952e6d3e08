/*
 * Stores string values for mini-app storage calls in key-value stores supplied by the subclass's
 * factory, choosing the store for each key from the key's SHA-256 hash. The sync methods wrap each
 * store access in safelyInvokeSync and return directly. The async methods read key and data from
 * an option map and answer through the promise, either with an errMsg result map or with a
 * rejection message. Clearing walks every store the factory iterates over instead of hashing a
 * key.
 */
package com.zenvevik.api.module.impl.storage

import com.zenvevik.api.TaroContext
import com.zenvevik.api.bridge.TaroMap
import com.zenvevik.api.bridge.TaroPromise
import com.zenvevik.api.module.TaroModule
import com.zenvevik.api.module.api.TaroStorageModule
import com.zenvevik.api.module.impl.CallbackResultBuilder
import com.zenvevik.api.module.impl.safelyInvokeSync
import java.security.MessageDigest

abstract class BaseTaroStorageModuleImpl  constructor(context: TaroContext) : TaroModule(context) , TaroStorageModule {

  companion object {
    // for miniApp api getStorageSync return "" if key doesn't exists
    private const val EMPTY_JSON_STR = "\"\""

    /**
     * With a shift of 3 the mask is 7, so getFileName yields one of the eight names "0" to "7"; a
     * first hash byte of -3 gives -3 and 7 = 5, so the key goes to file "5".
     */
    private const val BUCKET_MASK_SHIFT = 3
    private const val BUCKET_MASK = (1 shl BUCKET_MASK_SHIFT) - 1
  }


  abstract val factory: IKVStore.IStoreFactory

  /**
   * One digest instance serves every call; digest() resets it after each hash, so successive keys
   * don't mix.
   */
  private var mDigest: MessageDigest = MessageDigest.getInstance("SHA-256")


  // spreads keys over a fixed number of store files by the first byte of their hash
  open fun getFileName(key: String) = (mDigest.digest(key.toByteArray())[0] .toInt() and BUCKET_MASK).toString()


  override fun getName() = "Taro\$Storage"


  override fun setStorageSync(key: String?, data: String?) {
    if (key != null && data != null) {
      safelyInvokeSync("setStorageSync") {
        factory.getOrCreateKVStore(getFileName(key)).putString(key, data)
      }
    }
  }

  override fun clearStorageSync() {
    safelyInvokeSync("clearStorageSync") {
      factory.storeIterator.forEach { it.clear() }
    }
  }

  /**
   * A null key returns the string undefined; a missing key returns a JSON empty string, and so
   * does a null result from the wrapped read.
   */
  override fun getStorageSync(key: String?) =
      key?.let { safelyInvokeSync("getStorageSync") { factory.getOrCreateKVStore(getFileName(key)).getString(key, EMPTY_JSON_STR) } ?: EMPTY_JSON_STR } ?: "undefined"


  override fun removeStorageSync(key: String?) {
    key?.let { safelyInvokeSync("removeStorageSync") { factory.getOrCreateKVStore(getFileName(key)).remove(key) } }
  }

  override fun clearStorage(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
    factory.storeIterator.forEach { it.clear() }
    promise?.resolve(CallbackResultBuilder("clearStorage").build())
  }

  override fun removeStorage(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
    option?.let {
      // return@let leaves only the lambda, whose Unit result is non-null, so the trailing
      // option-null rejection doesn't also fire; the same holds in getStorage and setStorage.
      if (!option.containsKey("key")) {
        promise?.reject("removeStorage, key shouldn't be null")
        return@let
      }

      val key = option.getString("key")

      factory.getOrCreateKVStore(getFileName(key!!)).remove(key)

      promise?.resolve(CallbackResultBuilder("removeStorage").build())
    } ?: promise?.reject("option shouldn't be null")
  }


  override fun getStorage(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
    option?.let {
      if (!option.containsKey("key")) {
        promise?.reject("getStorage, key shouldn't be null")
        return@let
      }

      val key = option.getString("key")

      val kvStorage = factory.getOrCreateKVStore(getFileName(key!!))

      // Unlike getStorageSync, an absent key rejects with data not found instead of resolving an
      // empty value.
      if (kvStorage.containKey(key)) {
        promise?.resolve(
            SuccessCallbackResultBuilder("getStorage")
                .data(kvStorage.getString(key, ""))
                .build()
        )
      } else {
        promise?.reject("data not found")
      }
    } ?: promise?.reject("option shouldn't be null")
  }


  override fun setStorage(option: TaroMap.ReadableMap?, promise: TaroPromise?) {
    option?.let {
      if (!option.containsKey("key")) {
        promise?.reject("setStorage, key shouldn't be null")
        return@let
      }

      if (!option.containsKey("data")) {
        promise?.reject("setStorage, data shouldn't be null")
        return@let
      }

      val key = option.getString("key")
      val data = option.getString("data")

      factory.getOrCreateKVStore(getFileName(key!!))
          .putString(key, data!!)
      promise?.resolve(CallbackResultBuilder("setStorage").build())
    } ?: promise?.reject("option shouldn't be null")
  }


  /**
   * Adds a data entry to the base errMsg map; it is an empty string unless data() was called
   * before build.
   */
  class SuccessCallbackResultBuilder(method: String) : CallbackResultBuilder(method) {

    private var data: String = ""

    override fun build(): TaroMap.WritableMap {
      val map = super.build()
      map.putString(DATA, data)
      return map
    }

    fun data(data: String): SuccessCallbackResultBuilder {
      this.data = data
      return this
    }
  }

}
