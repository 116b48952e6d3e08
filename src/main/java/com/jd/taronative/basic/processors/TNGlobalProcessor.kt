/*
 * Provides string-based key-value storage over SharedPreferences, fetched per file name through
 * SizeMeasurer.getPrefs. Every public method first rejects a null or empty file name or key and
 * then quietly does nothing or returns null. Writes store value.toString(), and typed reads parse
 * that stored text back.
 */
package com.jd.taronative.basic.processors

import app.pelrimex.SizeMeasurer
import android.content.SharedPreferences
import com.jd.taronative.api.interfaces.BaseBridgeProcessor

class TNGlobalProcessor : BaseBridgeProcessor() {
  fun setStorage(fileName: String?, key: String?, value: Any?) {
    if (checkParams(fileName, key)) return
    val prefs: SharedPreferences? = SizeMeasurer.getPrefs(fileName)
    // For example, 42 is stored as "42". A null value becomes the text "null". apply() writes
    // asynchronously.
    prefs?.edit()?.putString(key, value.toString())?.apply()
  }

  fun getStorage(fileName: String?, key: String?): Any? {
    if (checkParams(fileName, key)) return null
    val prefs: SharedPreferences? = SizeMeasurer.getPrefs(fileName)
    // Returns null when the key is absent or when no prefs exist for the file.
    return prefs?.getString(key, null)
  }

  fun getStorageByType(fileName: String?, key: String?, type: Int?): Any? {
    if (checkParams(fileName, key, type)) return null
    return when (type) {
      // Type codes: 0 Int, 1 Long, 2 Float, 3 Boolean. A stored "42" with type 0 gives 42, while
      // "abc" or a missing key gives -1. If no prefs exist, the whole result is null.
      0 -> SizeMeasurer.getPrefs(fileName)?.let { storedText(it, key)?.toIntOrNull() ?: -1 }
      1 -> SizeMeasurer.getPrefs(fileName)?.let { storedText(it, key)?.toLongOrNull() ?: -1L }
      2 -> SizeMeasurer.getPrefs(fileName)?.let { storedText(it, key)?.toFloatOrNull() ?: -1f }
      // toBoolean is true only for "true" in any letter case, so anything else gives false.
      3 -> SizeMeasurer.getPrefs(fileName)?.let { storedText(it, key)?.toBoolean() ?: false }
      else -> SizeMeasurer.getPrefs(fileName)?.getString(key, null)
    }
  }

  fun removeStorage(fileName: String?, key: String?) {
    if (checkParams(fileName, key)) return
    val prefs: SharedPreferences? = SizeMeasurer.getPrefs(fileName)
    // Passing null to putString removes the key in SharedPreferences.Editor.
    prefs?.edit()?.putString(key, null)?.apply()
  }

  fun updateStorage(fileName: String?, key: String?, value: Any?) {
    if (checkParams(fileName, key)) return
    setStorage(fileName, key, value)
  }

  override fun destroy() {
    //nothing to destry
  }

  // The stored value as text, whatever type it was saved with.
  private fun storedText(prefs: SharedPreferences, key: String?): String? {
    // Reading through the all map works whatever type the value was saved with, and an absent key
    // gives null.
    return prefs.all[key]?.toString()
  }

  // true when the parameters are invalid
  private fun checkParams(fileName: String?, key: String?): Boolean {
    return fileName == null || fileName.isEmpty() || key == null || key.isEmpty()
  }

  // true when the parameters are invalid
  private fun checkParams(fileName: String?, key: String?, type: Int?): Boolean {
    return (fileName == null
      || fileName.isEmpty()
      || key == null
      || key.isEmpty()
      || type == null)
  }
}
