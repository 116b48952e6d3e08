package com.jd.lib.cashier.sdk.core.paychannel.eventbus;

/** Marks a receiver of pay results (the broadcasts it registers for carry them). */
public interface PayResultEvent {
}
