/*
 * Immutable holder for the address text that is passed to the render callback.
 */
package com.jd.lib.ttt.elbetix.head.view.single

data class AddressState(val address: String) {
    override fun toString(): String = "LbsState(address=$address)"
}
