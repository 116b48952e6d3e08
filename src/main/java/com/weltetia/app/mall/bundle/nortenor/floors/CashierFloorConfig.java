package com.weltetia.app.mall.bundle.nortenor.floors;

/** Settings shared by the cashier floors. */
public class CashierFloorConfig {
    /** Told of the events a cashier floor's card raises. */
    public interface CashierEventListener {
    }
}
