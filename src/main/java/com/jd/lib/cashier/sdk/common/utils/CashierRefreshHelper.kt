/*
 * Refreshes the cashier payment screen only when the given Context is a CashierPayActivity; null
 * or other contexts are ignored. refreshCashierImmediately runs the pay request at once.
 * handleRefreshCashier queues a CashierRefreshTask on AsyncTaskQueue instead.
 */
package com.jd.lib.cashier.sdk.common.utils

import android.content.Context
import com.jd.lib.cashier.sdk.pay.view.CashierPayActivity
import tasks.AsyncTaskQueue
import tasks.CashierRefreshTask
import callbacks.CashierTaskCallback
import supplier.PayViewModel

object CashierRefreshHelper {

    @JvmStatic
    fun refreshCashierImmediately(activity: Context?) {
        if (activity == null) {
            return
        }
        if (activity is CashierPayActivity) {
            val payViewModel =
                    androidx.appcompat.view.menu.b_2.b(activity, PayViewModel::class.java) as PayViewModel
            // The request is always tagged "onResume", whatever triggered the refresh.
            payViewModel.doCashierPayRequest(
                    activity,
                    "onResume"
            )
        }
    }

    @JvmStatic
    fun handleRefreshCashier(activity: Context?) {
        if (activity == null) {
            return
        }
        if (activity is CashierPayActivity) {
            // Deferred to AsyncTaskQueue, so when it runs relative to other queued tasks is
            // decided by that queue.
            AsyncTaskQueue.addTask(CashierRefreshTask(activity, CashierTaskCallback()))
        }
    }
}
