package com.weltetia.app.mall.bundle.nortenor.floors;

import android.view.View;
import android.view.ViewGroup;

import app.cashier.skin.SkinViewHolder;

import floordata.CompleteItem;

import org.json.JSONObject;

import result.CompleteResult;

/**
 * Card floor of the pay-complete page (template 900003): shows the floor's data in a card
 * container. Also holds the listener type for the events a cashier floor's card raises.
 */
public class CashierFloorConfig extends SkinViewHolder {
    /** Told of the events a cashier floor's card raises. */
    public interface CashierEventListener extends CashierCardEventListener {
    }

    public CashierTnCardContainerView cardView;

    public CashierFloorConfig(View itemView) {
        super(itemView);
    }

    @Override
    public void initView() {
        if (rootView instanceof ViewGroup) {
            cardView = new CashierTnCardContainerView(rootView.getContext());
            ((ViewGroup) rootView).addView(cardView);
        }
    }

    @Override
    public void bind(CompleteItem template) {
        if (cardView != null && template instanceof CompleteResult && ((CompleteResult) template).floorBean != null) {
            cardView.updateData(new JSONObject(((CompleteResult) template).floorBean));
        }
    }

    @Override
    public void onChanged(Integer status) {
    }
}
