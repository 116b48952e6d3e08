package com.weltetia.fendania.bridge.base

/**
 * A plugin that frees what it holds when its bridge is destroyed.
 */
interface IDongBridgeDestroyable {
    fun destroy()
}
