package com.jd.lib.cashier.sdk.core.constants;

/** Marks the parts of the cashier that use its key names (they are written out where they are used). */
public interface CashierKey {
}
