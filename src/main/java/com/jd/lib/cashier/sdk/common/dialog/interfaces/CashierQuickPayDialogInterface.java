package com.jd.lib.cashier.sdk.common.dialog.interfaces;

/** Marks the host's handler of the cashier's quick-pay dialog. */
public interface CashierQuickPayDialogInterface {
}
