package com.weltetia.app.mall.bundle.nortenor.floors;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;

import com.jd.silk.api.ITNCardContainer;
import com.jd.taronative.api.TNContainerConfig;
import com.jd.taronative.api.interfaces.IBridgeProcessor;

import org.json.JSONObject;

/** A cashier floor that shows a card template; a change of the dark mode redraws the card. */
public class CashierTnCardContainerView extends FrameLayout implements Observer<Integer> {
    /** The state a card starts in before its data arrives. */
    public static int defaultState = 0;

    public IBridgeProcessor bridgeProcessor;
    public ITNCardContainer cardContainer;
    public TNContainerConfig.Builder configBuilder;
    public CashierCardEventListener eventListener;

    public CashierTnCardContainerView(Context context) {
        super(context);
    }

    public void setBridgeProcessor(IBridgeProcessor bridgeProcessor) {
        this.bridgeProcessor = bridgeProcessor;
    }

    public void setEventListener(CashierCardEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Loads data into the card container and shows its root view here. Without a card container
     * the data is dropped.
     */
    public void updateData(JSONObject data) {
        ITNCardContainer container = cardContainer;
        if (container == null || data == null) {
            return;
        }
        container.loadData(data.toString());
        View rootView = container.getRootView();
        if (rootView != null && rootView.getParent() == null) {
            addView(rootView);
        }
    }

    @Override
    public void onChanged(Integer mode) {
        if (cardContainer != null) {
            cardContainer.refresh();
        }
    }
}
