package com.jd.lib.cashier.sdk.core.ump;

/**
 * Marks the cashier's exception helpers (InteractionModule, CashierUtils).
 */
public interface CashierExceptionFunction {
}
