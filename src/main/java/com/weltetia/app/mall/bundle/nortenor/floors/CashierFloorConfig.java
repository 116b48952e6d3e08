package com.weltetia.app.mall.bundle.nortenor.floors;

import android.view.View;
import android.view.ViewGroup;

import app.cashier.skin.SkinViewHolder;

import cashier.bridge.BridgeHandlerRegistry;
import cashier.bridge.CashierTnContainerFactory;

import com.weltetia.app.mall.bundle.nortenor.entity.CashierUserContentCompleteFloorBean;

import floordata.CompleteItem;

import org.json.JSONObject;

import result.CompleteResult;

/**
 * Card floor of the pay-complete page (template 900003): shows the floor in a Taro Native card
 * of the floor's template. Also holds the listener type for the events a cashier floor's card raises.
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
    }

    /**
     * Shows the floor in a card of its template (the floor's templateId, url and md5, made by
     * {@link CashierTnContainerFactory} with the floor as its data); a card already of that
     * template only takes the floor's data.
     */
    @Override
    public void bind(CompleteItem template) {
        if (!(rootView instanceof ViewGroup) || !(template instanceof CompleteResult) || ((CompleteResult) template).floorBean == null) {
            return;
        }
        CashierUserContentCompleteFloorBean floor = ((CompleteResult) template).floorBean;
        String templateId = floor.get("templateId") != null ? floor.get("templateId").toString() : null;
        if (cardView != null && cardView.cardContainer != null && templateId != null && cardView.cardContainer.checkTemplateMatch(templateId)) {
            cardView.updateData(new JSONObject(floor));
            return;
        }
        CashierTnContainerFactory factory = new CashierTnContainerFactory();
        factory.context = rootView.getContext();
        factory.floorData = new CashierFloorData(this);
        factory.handlerRegistry = new BridgeHandlerRegistry();
        ((ViewGroup) rootView).removeAllViews();
        cardView = factory.createContainer(templateId, (String) floor.get("url"), (String) floor.get("md5"), floor, null);
        if (cardView != null) {
            ((ViewGroup) rootView).addView(cardView);
        }
    }

    @Override
    public void onChanged(Integer status) {
    }
}
