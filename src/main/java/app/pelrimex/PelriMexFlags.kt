/*
 * Reads feature switches from the pelriMex section of the TaroNative controller's basic config.
 * Each switch calls getAbValue with a key, "open" and a default, and counts only the string "1" as
 * enabled. When the controller, config or pelriMex is null, the chain yields null and the switch
 * is off whatever its default.
 */
@file:JvmName("PelriMexFlags")

package app.pelrimex

import com.jd.taronative.api.TaroNative

fun enableAssetFvc(): Boolean {
  val abValue =
      TaroNative.getController()?.basicConfig?.pelriMex?.getAbValue(
          "enableAssetFvc",
          "open",
          "1")
  return "1" == abValue
}

fun enableMd5Check(): Boolean {
  val abValue = TaroNative.getController()?.basicConfig?.pelriMex?.getAbValue("", "open", "1")
  return "1" == abValue
}

/**
 * The default here is "0", while the other switches default to "1".
 */
fun enableRollback(): Boolean {
  val abValue =
      TaroNative.getController()?.basicConfig?.pelriMex?.getAbValue(
          "enableRollback",
          "open",
          "0")
  return "1" == abValue
}

fun useUnifiedDownloader(): Boolean {
  val abValue =
      TaroNative.getController()?.basicConfig?.pelriMex?.getAbValue(
          "useUnifiedDownloader",
          "open",
          "1")
  return "1" == abValue
}
