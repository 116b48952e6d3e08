package com.jd.lib.ttt.elbetix.head.interfaces

/** A head part that works out from a value T what it will show (R), or null for nothing. */
interface IEstimate<T, R> {
    fun T.estimate(): R?
}
