package com.jd.lib.cashier.sdk.common.utils

/** Hears every action of one event key of CashierEventHub, with its data. */
interface OnEventBusListener<T> {
    fun onEvent(action: String, data: T)
}
