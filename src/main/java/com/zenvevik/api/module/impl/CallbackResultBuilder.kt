/*
 * Builds a callback result map whose errMsg entry defaults to the method name plus ":ok"; msg
 * replaces that text, and build writes it into the one map this builder holds.
 */
package com.zenvevik.api.module.impl

import com.zenvevik.api.bridge.TaroMap

open class CallbackResultBuilder constructor(method: String) {

  companion object {
    const val ERR_MSG = "errMsg"

    // for some method like 'getStorage'
    const val DATA = "data"
  }


  private val result = TaroMap.createWritableMap()
  private var errMsg = "$method:ok"


  fun msg(msg: String): CallbackResultBuilder {
    errMsg = msg
    return this
  }


  open fun build(): TaroMap.WritableMap {
    result.putString(ERR_MSG, errMsg)
    return result
  }

}
