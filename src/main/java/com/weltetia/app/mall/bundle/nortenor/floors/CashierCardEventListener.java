package com.weltetia.app.mall.bundle.nortenor.floors;

/**
 * Told of the events a cashier floor's card raises (the card container keeps one; the floor
 * config's CashierEventListener is this type).
 */
public interface CashierCardEventListener {
}
