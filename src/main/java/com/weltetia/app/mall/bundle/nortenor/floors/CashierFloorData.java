package com.weltetia.app.mall.bundle.nortenor.floors;

import app.cashier.skin.SkinViewHolder;

/** The floor a card belongs to, whose root view the card's exposure reports. */
public class CashierFloorData {
    public final SkinViewHolder floor;

    public CashierFloorData(SkinViewHolder floor) {
        this.floor = floor;
    }
}
